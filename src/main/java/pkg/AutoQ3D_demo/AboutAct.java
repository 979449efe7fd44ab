/*
 * Builds the About dialog. It inflates a layout, fills two text views with HTML-formatted text
 * (one of them a clickable link) and lets the single button close the dialog.
 */
package pkg.AutoQ3D_demo;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AboutAct extends DialogFragment {

	/**
	 * Callers should use this factory because it applies the rounded dialog theme, which must be
	 * set before the fragment creates its dialog.
	 */
	public static AboutAct newInstance(){
		AboutAct dlg = new AboutAct();
		dlg.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRoundTheme);
		return dlg;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	View view= inflater.inflate(R.layout.lay_about, container, false);
    	getDialog().setTitle("About");
    	TextView txtabout = (TextView) view.findViewById(R.id.txtname);
    	txtabout.setText(Html.fromHtml("<p>Example CAD Team</p>"+
    			"<p>Copyright 2004-2014 All rights reserved.</p>"));
    	
    	txtabout = (TextView) view.findViewById(R.id.txtLink);
    	txtabout.setText(Html.fromHtml("<p>For documentation visit:</p>" +
    			"<a href=\"http://www.cadtool.example\">www.cadtool.example</a>"));
    	// Without LinkMovementMethod the anchor shows as styled text but tapping it does nothing.
    	txtabout.setMovementMethod(LinkMovementMethod.getInstance());
    	
    	Button but = (Button) view.findViewById(R.id.button1);
    	but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        return view;
    }

}
