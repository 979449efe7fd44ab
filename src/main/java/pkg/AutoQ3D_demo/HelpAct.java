/*
 * Shows a help dialog whose buttons each open a documentation page or video channel through an
 * ACTION_VIEW intent, then close the dialog.
 */
package pkg.AutoQ3D_demo;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HelpAct extends DialogFragment implements View.OnClickListener {

	public static HelpAct newInstance()  {
		HelpAct frag = new HelpAct();
		frag.setStyle(STYLE_NORMAL, R.style.DialogRoundTheme);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.lay_help, container, false);
		
		  // All five buttons share onClick; button1 has no case there, so it just dismisses the
		  // dialog.
		  v.findViewById(R.id.button6).setOnClickListener(this);
		  v.findViewById(R.id.button5).setOnClickListener(this);
		  v.findViewById(R.id.button3).setOnClickListener(this);
		  v.findViewById(R.id.button4).setOnClickListener(this);
		  v.findViewById(R.id.button1).setOnClickListener(this);
		  
		getDialog().setTitle("Help");
		return v;
	}
	
	public void onGetstart(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/documentation/getting-started-guide-for-android"));
		// startActivity throws ActivityNotFoundException if no installed app can view the URL.
		startActivity(browserIntent);
	}
	
	public void onintrovid(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/documentation/video-tutorials/introductional-video-for-android"));
		startActivity(browserIntent);
	}
	
	public void ondoc(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/documentation"));
		startActivity(browserIntent);
	}
	
	public void onavideos(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtube.com/user/sampleuser"));
		startActivity(browserIntent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button6:
			onGetstart(v);
			break;
		case R.id.button5:
			onintrovid(v);
			break;
		case R.id.button3:
			ondoc(v);
			break;
		case R.id.button4:
			onavideos(v);
			break;
		default:
			break;
		}
		
		// Runs after every click, matched or not, so the dialog closes once any button is pressed.
		dismiss();
	}
}
