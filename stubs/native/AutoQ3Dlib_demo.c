/*
 * Stand-in for the native library AutoQ3Dlib_demo (the app's CAD engine and GL renderer).
 *
 * The real engine cannot be had and is not rebuilt. This is a plain stand-in: it exports every
 * native_ method that pkg.AutoQ3D_demo.CADRenderer declares, draws nothing, and keeps only the
 * document state that the app's Java code runs through (history and prompt, the running point
 * command, the last entity and its selection, the viewport record, values, texture names).
 * Strings go back through CADRenderer's static fields SHist, SCmd, SOpt, SCoord and SGText.
 * All state is in statics with static start values, so nothing depends on native_Init being
 * called. Plain C, no threads.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* JNI fixes every signature; many natives ignore the env, the class or some arguments. */
#pragma GCC diagnostic ignored "-Wunused-parameter"

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_pkg_AutoQ3D_1demo_CADRenderer_native_1##name
#define PI 3.14159265358979323846
#define TAP_DP 10.0f /* an UP at most this far (dp) from its DOWN is a tap */

enum { NONE, LINE, ARC, TEXT, GROUP, TRIANGLE };
/* Per entity type: points in dnum (3 doubles each) and colours in fnum (3 floats each). */
static const int type_points[] = { 0, 2, 3, 1, 2, 3 };
static const int type_colours[] = { 0, 2, 1, 1, 0, 3 };
static const char *const type_names[] = { "", "Line", "Arc", "Text", "Group", "Triangle" };

/* The document's last entity, in the layout native_getProperties returns (MainAct.OnClickTopOpt):
 * i[0] type (NONE: empty document), i[2] TOTAL; line: i[1] SNAP, f[0..5] two colours, d[0..5];
 * arc: i[1] PLANE, f[0..2], d[0..8] centre, start, end; text: i[1] PLANE, i[3] ALIGN, i[4] FLIP,
 * f[0..2], d[0..2] point, d[3] ANGLE, d[4] HEIGHT, text; group: i[1] ID, i[3..6] line, triangle,
 * arc and text counts, f[0] OPACITY, d[0..5] corners, text NAME; triangle: i[3] TEXTURE_ID,
 * f[0..8] colours, f[9..17] normals, f[18..23] texture coordinates, d[0..8] vertices. */
static struct {
    jint i[10];
    jfloat f[24];
    jdouble d[10];
    char text[1024];
} ent;
static int selected;

/* Viewport record as getProperties(2048) returns it: render mode, lighting, links, normals, UCS;
 * grid colour, normal size, near, far, background colour. */
static jint vp_i[6] = { 2048, 1, 1, 0, 0, 1 };
static jfloat vp_f[9] = { 0.5f, 0.5f, 0.5f, 0.2f, -1000.0f, 1000.0f, 1.0f, 1.0f, 1.0f };

static jint values[64] = { [3] = 2, [4] = 13 };
static jfloat valuesf[64];
static jint cur_color = 0x7F7FFF;
static int cur_plane = 2; /* 0 X, 1 Y, 2 Z */
static jboolean view_mode;
static int loading;
static jint tex_ids[200];
static int ntex_ids;
static char tex_names[4096]; /* last 3dq's texture names, "/a.png/b.png" */

/* History: the last three lines. */
static char hist[3][256];
static int nhist;

/* The running point command. */
static const struct {
    const char *name;
    int npoints, type;
    const char *prompts[3];
} cmds[] = {
    { "line", 2, LINE, { "first point", "second point" } },
    { "rectangle", 2, LINE, { "first corner", "opposite corner" } },
    { "polygon", 2, LINE, { "centre", "vertex" } },
    { "region", 2, LINE, { "first point", "next point" } },
    { "arc", 3, ARC, { "centre", "start point", "end point" } },
    { "text", 1, TEXT, { "insertion point" } },
};
static int cmd = -1;   /* index in cmds, -1 when idle */
static int npts;       /* points taken */
static double pts[3][3];
static int want_text;  /* the text command has its point and waits for its text */
static int ask_text;   /* SOpt asks for the text once */
static double lastpt[3];

/* Surface and touch. */
static int surf_w, surf_h;
static float density = 1.0f;
static int touch_down;
static float down_x, down_y, tap_x, tap_y;

static void add_hist(const char *fmt, const char *arg)
{
    if (nhist == 3) {
        memmove(hist[0], hist[1], sizeof hist[0] * 2);
        nhist = 2;
    }
    snprintf(hist[nhist++], sizeof hist[0], fmt, arg);
}

static void set_str(JNIEnv *env, jclass cls, const char *field, const char *value)
{
    jfieldID id = (*env)->GetStaticFieldID(env, cls, field, "Ljava/lang/String;");
    jstring s = (*env)->NewStringUTF(env, value);
    (*env)->SetStaticObjectField(env, cls, id, s);
    (*env)->DeleteLocalRef(env, s);
}

/* Hands history, prompt and options to CADRenderer. */
static void publish(JNIEnv *env, jclass cls)
{
    char buf[sizeof hist + 3] = "", prompt[128] = "Command:";
    for (int k = 0; k < nhist; k++) {
        if (k) strcat(buf, "\n");
        strcat(buf, hist[k]);
    }
    set_str(env, cls, "SHist", buf);
    if (want_text)
        snprintf(prompt, sizeof prompt, "%s: text", cmds[cmd].name);
    else if (cmd >= 0)
        snprintf(prompt, sizeof prompt, "%s: %s", cmds[cmd].name, cmds[cmd].prompts[npts]);
    set_str(env, cls, "SCmd", prompt);
    set_str(env, cls, "SOpt", ask_text ? "TEXT_INPUT:Text" : (cmd >= 0 && !want_text) ? ">>Value/<Skip>/Undo" : "");
    ask_text = 0;
}

static void colour_to_floats(jint c, jfloat *f)
{
    f[0] = ((c >> 16) & 255) / 255.0f;
    f[1] = ((c >> 8) & 255) / 255.0f;
    f[2] = (c & 255) / 255.0f;
}

/* Makes a new last entity of the given type with the current colour, unselected. */
static void new_entity(int type)
{
    memset(&ent, 0, sizeof ent);
    ent.i[0] = type;
    ent.i[2] = 1;
    for (int k = 0; k < type_colours[type]; k++)
        colour_to_floats(cur_color, ent.f + 3 * k);
    selected = 0;
}

static void new_triangle(void)
{
    static const jdouble v[9] = { 0, 0, 0, 1, 0, 0, 0, 1, 0 };
    static const jfloat uv[6] = { 0, 0, 1, 0, 0, 1 };
    new_entity(TRIANGLE);
    memcpy(ent.d, v, sizeof v);
    for (int k = 0; k < 3; k++)
        ent.f[9 + 3 * k + 2] = 1.0f;
    memcpy(ent.f + 18, uv, sizeof uv);
}

static void end_command(void)
{
    cmd = -1;
    npts = want_text = ask_text = 0;
}

static void empty_document(void)
{
    memset(&ent, 0, sizeof ent);
    selected = 0;
    tex_names[0] = '\0';
    end_command();
}

/* Gives the running command a point; finishes it when it has all of them. */
static void take_point(const double p[3])
{
    char buf[96];
    memcpy(pts[npts++], p, sizeof pts[0]);
    memcpy(lastpt, p, sizeof lastpt);
    if (npts < cmds[cmd].npoints) {
        snprintf(buf, sizeof buf, "Point %g,%g,%g", p[0], p[1], p[2]);
        add_hist("%s", buf);
        return;
    }
    int type = cmds[cmd].type;
    if (type == TEXT) {
        want_text = ask_text = 1;
        add_hist("%s", "Enter the text");
        return;
    }
    new_entity(type);
    memcpy(ent.d, pts, sizeof(double) * 3 * type_points[type]);
    if (type == ARC)
        ent.i[1] = cur_plane;
    add_hist("%s added", type_names[type]);
    end_command();
}

/* "x,y[,z]" or "@dx,dy[,dz]"; returns 1 and fills p when the value is a point. */
static int parse_point(const char *s, double p[3])
{
    int rel = (*s == '@');
    double v[3] = { 0, 0, 0 };
    char *end;
    const char *q = s + rel;
    int n = 0;
    for (;;) {
        v[n++] = strtod(q, &end);
        if (end == q) return 0;
        while (*end == ' ') end++;
        if (*end == '\0') break;
        if (*end != ',' || n == 3) return 0;
        q = end + 1;
    }
    if (n < 2) return 0;
    const double *base = npts ? pts[npts - 1] : lastpt;
    for (int k = 0; k < 3; k++)
        p[k] = v[k] + (rel ? base[k] : 0);
    return 1;
}

/* In-plane axes as PropArc reads them: plane 0 (y,z), plane 1 (z,x), otherwise (x,y). */
static void plane_axes(int plane, int *m, int *j)
{
    *m = plane == 0 ? 1 : plane == 1 ? 2 : 0;
    *j = plane == 0 ? 2 : plane == 1 ? 0 : 1;
}

/* Copies src[k] to dst[k] for each k whose bit (first_bit + k) is set in flags. */
static void apply_d(jint flags, int first_bit, int n, jdouble *dst, const jdouble *src)
{
    for (int k = 0; k < n; k++)
        if (flags & (1 << (first_bit + k))) dst[k] = src[k];
}

static void apply_f(jint flags, int first_bit, int n, jfloat *dst, const jfloat *src)
{
    for (int k = 0; k < n; k++)
        if (flags & (1 << (first_bit + k))) dst[k] = src[k];
}

static void copy_jstring(JNIEnv *env, jstring s, char *dst, size_t size)
{
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* ---- commands ---- */

JNI(void, processcmd)(JNIEnv *env, jclass cls, jobject act, jstring jcmd)
{
    char c[128];
    copy_jstring(env, jcmd, c, sizeof c);
    if (!strcmp(c, "**ClearHist**")) {
        nhist = 0;
    } else if (!strcmp(c, "**Cancel**")) {
        end_command();
        selected = 0;
        add_hist("%s", "*Cancel*");
    } else if (cmd >= 0 && !strcmp(c, "Undo")) {
        if (npts) npts--;
        want_text = 0;
        add_hist("%s", "Undo");
    } else {
        if (cmd >= 0) {
            if (!*c) add_hist("%s ended", cmds[cmd].name);
            end_command();
        }
        for (int k = 0; *c && k < (int)(sizeof cmds / sizeof cmds[0]); k++)
            if (!strcmp(c, cmds[k].name)) cmd = k;
        if (*c) add_hist("%s", c);
        if (*c && cmd < 0) { /* one-shot */
            if (selected && (!strcmp(c, "erase") || !strcmp(c, "undo"))) {
                memset(&ent, 0, sizeof ent);
                selected = 0;
            } else if (selected && !strcmp(c, "group") && ent.i[0] != GROUP) {
                int type = ent.i[0], np = type_points[type];
                jdouble lo[3], hi[3];
                for (int k = 0; k < 3; k++) {
                    lo[k] = hi[k] = ent.d[k];
                    for (int p = 1; p < np; p++) {
                        lo[k] = fmin(lo[k], ent.d[3 * p + k]);
                        hi[k] = fmax(hi[k], ent.d[3 * p + k]);
                    }
                }
                memset(&ent, 0, sizeof ent);
                ent.i[0] = GROUP;
                ent.i[1] = 1;
                ent.i[2] = 1;
                ent.i[type == LINE ? 3 : type == TRIANGLE ? 4 : type == ARC ? 5 : 6] = 1;
                ent.f[0] = 1.0f;
                memcpy(ent.d, lo, sizeof lo);
                memcpy(ent.d + 3, hi, sizeof hi);
            } else if (!strcmp(c, "sln")) {
                values[4] = values[4] ? 0 : 13;
            } else if (!strcmp(c, "str")) {
                values[3] = values[3] ? 0 : 2;
            }
        }
    }
    publish(env, cls);
}

JNI(void, processcmdvalue)(JNIEnv *env, jclass cls, jobject act, jstring jval)
{
    char v[128];
    double p[3];
    if (cmd < 0 || want_text) return;
    copy_jstring(env, jval, v, sizeof v);
    if (parse_point(v, p))
        take_point(p);
    else
        add_hist("%s", "Invalid point");
    publish(env, cls);
}

JNI(void, processcmdtext)(JNIEnv *env, jclass cls, jobject act, jstring jtext)
{
    if (!want_text) return;
    new_entity(TEXT);
    memcpy(ent.d, pts[0], sizeof pts[0]);
    ent.i[1] = cur_plane;
    ent.i[3] = 1;
    ent.d[4] = 1.0;
    copy_jstring(env, jtext, ent.text, sizeof ent.text);
    end_command();
    add_hist("%s", "Text added");
    publish(env, cls);
}

/* ---- touch ---- */

JNI(jint, onTouchEvent)(JNIEnv *env, jclass cls, jobject act, jint action, jint flag, jfloatArray ptr, jint stylus)
{
    jfloat p[2] = { 0, 0 };
    char coord[64];
    int ret = 1;
    if ((*env)->GetArrayLength(env, ptr) >= 2)
        (*env)->GetFloatArrayRegion(env, ptr, 0, 2, p);
    snprintf(coord, sizeof coord, "X%.1f,Y%.1f,Z0.0", p[0], p[1]);
    set_str(env, cls, "SCoord", coord);

    if (action == 0) { /* ACTION_DOWN */
        touch_down = 1;
        down_x = p[0];
        down_y = p[1];
    } else if (action == 1) { /* ACTION_UP */
        if (touch_down && fabsf(p[0] - down_x) <= TAP_DP && fabsf(p[1] - down_y) <= TAP_DP) {
            tap_x = p[0];
            tap_y = p[1];
            if (cmd >= 0 && !want_text) {
                double pt[3] = { p[0], p[1], 0 };
                take_point(pt);
                ret = 2;
            } else if (cmd < 0 && !selected && ent.i[0] != NONE) {
                selected = 1;
                add_hist("%s selected", type_names[ent.i[0]]);
                ret = 2;
            } else if (cmd < 0 && selected && values[2] == 0) {
                ret = 3;
            }
        }
        touch_down = 0;
    }
    if (ret == 2) publish(env, cls);
    return ret;
}

JNI(jint, getCpointInWindow)(JNIEnv *env, jclass cls, jintArray out)
{
    jint pc[2] = { 0, 0 };
    if (surf_w > 0 && surf_h > 0) {
        pc[0] = (jint)(tap_x * density * 100.0f / surf_w);
        pc[1] = (jint)(tap_y * density * 100.0f / surf_h);
    }
    jsize n = (*env)->GetArrayLength(env, out);
    (*env)->SetIntArrayRegion(env, out, 0, n < 2 ? n : 2, pc);
    return surf_w > 0 && surf_h > 0;
}

/* ---- properties ---- */

JNI(jint, getProperties)(JNIEnv *env, jclass cls, jobject act, jintArray ji, jfloatArray jf, jdoubleArray jd)
{
    jint first = 0;
    jsize ni = (*env)->GetArrayLength(env, ji), nf = (*env)->GetArrayLength(env, jf);
    jsize nd = (*env)->GetArrayLength(env, jd);
    if (ni > 0) (*env)->GetIntArrayRegion(env, ji, 0, 1, &first);
    if (first == 2048) {
        (*env)->SetIntArrayRegion(env, ji, 1, ni < 6 ? ni - 1 : 5, vp_i + 1);
        (*env)->SetFloatArrayRegion(env, jf, 0, nf < 9 ? nf : 9, vp_f);
        return 1;
    }
    if (!selected) return 0;
    (*env)->SetIntArrayRegion(env, ji, 0, ni < 10 ? ni : 10, ent.i);
    (*env)->SetFloatArrayRegion(env, jf, 0, nf < 24 ? nf : 24, ent.f);
    (*env)->SetDoubleArrayRegion(env, jd, 0, nd < 10 ? nd : 10, ent.d);
    if (ent.i[0] == TEXT || ent.i[0] == GROUP) set_str(env, cls, "SGText", ent.text);
    return 1;
}

static void set_viewport(const jint *in, const jfloat *fl)
{
    colour_to_floats(in[1], vp_f);
    if (in[8] & 1) colour_to_floats(in[2], vp_f + 6);
    memcpy(vp_i + 1, in + 3, sizeof(jint) * 5);
    vp_f[4] = fl[0];
    vp_f[5] = fl[1];
    vp_f[3] = fl[2];
}

/* Arc: recomputes start and end points from centre, radius and the two angles. */
static void set_arc(jint flags, const jint *in, const jdouble *db)
{
    jdouble *d = ent.d;
    int m, j;
    plane_axes(ent.i[1], &m, &j);
    double r = hypot(d[m + 3] - d[m], d[j + 3] - d[j]);
    double a[2] = { atan2(d[j + 3] - d[j], d[m + 3] - d[m]), atan2(d[j + 6] - d[j], d[m + 6] - d[m]) };
    double unit = (flags & 2) ? 1.0 : PI / 180.0;
    if (flags & 4) ent.i[1] = in[4];
    apply_d(flags, 3, 3, d, db);
    if (flags & 64) r = db[3];
    if (flags & 128) a[0] = db[4] * unit;
    if (flags & 256) a[1] = db[5] * unit;
    plane_axes(ent.i[1], &m, &j);
    int n = 3 - m - j;
    for (int k = 0; k < 2; k++) {
        jdouble *p = d + 3 + 3 * k;
        p[m] = d[m] + r * cos(a[k]);
        p[j] = d[j] + r * sin(a[k]);
        p[n] = d[n];
    }
}

JNI(jint, setProperties)(JNIEnv *env, jclass cls, jobject act, jintArray ji, jfloatArray jf, jdoubleArray jd, jstring jtext)
{
    jint in[9] = { 0 };
    jfloat fl[16] = { 0 };
    jdouble db[9] = { 0 };
    jsize ni = (*env)->GetArrayLength(env, ji), nf = (*env)->GetArrayLength(env, jf);
    jsize nd = (*env)->GetArrayLength(env, jd);
    (*env)->GetIntArrayRegion(env, ji, 0, ni < 9 ? ni : 9, in);
    (*env)->GetFloatArrayRegion(env, jf, 0, nf < 16 ? nf : 16, fl);
    (*env)->GetDoubleArrayRegion(env, jd, 0, nd < 9 ? nd : 9, db);
    jint flags = in[1];

    if (in[0] == 6) {
        set_viewport(in, fl);
        add_hist("%s", "Viewport changed");
        publish(env, cls);
        return 1;
    }
    if (!selected || in[0] != ent.i[0]) return 0;
    switch (in[0]) {
    case LINE:
        if (flags & 1) colour_to_floats(in[3], ent.f);
        if (flags & 2) colour_to_floats(in[4], ent.f + 3);
        if (flags & 4) ent.i[1] = in[2];
        apply_d(flags, 3, 6, ent.d, db);
        break;
    case ARC:
        if (flags & 1) colour_to_floats(in[3], ent.f);
        set_arc(flags, in, db);
        break;
    case TEXT:
        if (flags & 1) colour_to_floats(in[3], ent.f);
        if (flags & 2) ent.i[4] = in[5];
        if (flags & 4) ent.i[1] = in[4];
        apply_d(flags, 3, 5, ent.d, db);
        if ((flags & 256) && jtext) copy_jstring(env, jtext, ent.text, sizeof ent.text);
        if (flags & 512) ent.i[3] = in[2];
        break;
    case GROUP:
        if (flags & 1) ent.f[0] = in[3] / 100.0f;
        if (flags & 2) ent.i[1] = in[2];
        if ((flags & 4) && jtext) copy_jstring(env, jtext, ent.text, sizeof ent.text);
        apply_d(flags, 3, 6, ent.d, db);
        break;
    case TRIANGLE:
        for (int k = 0; k < 3; k++)
            if (flags & (1 << k)) colour_to_floats(in[4 + k], ent.f + 3 * k);
        apply_d(flags, 3, 9, ent.d, db);
        apply_f(in[2], 3, 9, ent.f + 9, fl);
        if (in[3] & 1) ent.i[3] = in[7];
        apply_f(in[3], 3, 6, ent.f + 18, fl + 9);
        break;
    }
    add_hist("%s changed", type_names[in[0]]);
    publish(env, cls);
    return 1;
}

JNI(jint, setColortoSelection)(JNIEnv *env, jclass cls, jint colour)
{
    if (!selected) return 0;
    for (int k = 0; k < type_colours[ent.i[0]]; k++)
        colour_to_floats(colour, ent.f + 3 * k);
    add_hist("%s", "Colour changed");
    publish(env, cls);
    return 1;
}

JNI(void, SetCurrentColor)(JNIEnv *env, jclass cls, jint colour)
{
    cur_color = colour;
}

/* ---- values and views ---- */

JNI(jint, GetValue)(JNIEnv *env, jclass cls, jint opt)
{
    return opt >= 0 && opt < 64 ? values[opt] : 0;
}

JNI(void, SetValue)(JNIEnv *env, jclass cls, jint num, jint opt)
{
    if (opt == 1 && (num & 2))
        values[1] = !values[1];
    else if (opt >= 0 && opt < 64)
        values[opt] = num;
}

JNI(jfloat, GetValuef)(JNIEnv *env, jclass cls, jint opt)
{
    return opt >= 0 && opt < 64 ? valuesf[opt] : 0.0f;
}

JNI(void, SetValuef)(JNIEnv *env, jclass cls, jfloat num, jint opt)
{
    if (opt >= 0 && opt < 64) valuesf[opt] = num;
}

JNI(void, setViewMode)(JNIEnv *env, jclass cls, jboolean mode)
{
    view_mode = mode;
}

JNI(jboolean, getViewMode)(JNIEnv *env, jclass cls)
{
    return view_mode;
}

JNI(void, ProcessViewMenu)(JNIEnv *env, jclass cls, jint nid, jint n)
{
    static const char *const views[] = { "Top", "Front", "Right", "Bottom", "Back", "Left", "Isometric" };
    static const char *const planes[] = { "X", "Y", "Z" };
    if (nid == 0 && n >= 0 && n < 7) {
        add_hist("%s view", views[n]);
    } else if (nid == 1 && n >= 0 && n < 3) {
        cur_plane = n;
        add_hist("Working plane %s", planes[n]);
    } else {
        return;
    }
    publish(env, cls);
}

JNI(void, ZoomAll)(JNIEnv *env, jclass cls)
{
    add_hist("%s", "Zoom all");
    publish(env, cls);
}

JNI(void, NewFile)(JNIEnv *env, jclass cls)
{
    empty_document();
    add_hist("%s", "New File");
    publish(env, cls);
}

JNI(void, Destroy)(JNIEnv *env, jclass cls)
{
    empty_document();
    nhist = 0;
}

/* ---- files ---- */

/* 1 when the file opens and its first byte can be read (or it is empty). */
static int readable(const char *path)
{
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    fgetc(f);
    int ok = !ferror(f);
    fclose(f);
    return ok;
}

/* Loads a model file: readable means a triangle. */
static jint load_model(JNIEnv *env, jclass cls, jstring jpath, int type)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int ok = readable(path);
    if (ok) {
        if (type == LINE) {
            new_entity(LINE);
            ent.d[3] = 1.0;
        } else {
            new_triangle();
        }
        tex_names[0] = '\0';
    }
    add_hist(ok ? "Loaded %s" : "Cannot load %s", path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    publish(env, cls);
    return ok;
}

static jint load_3dq(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char line[sizeof tex_names];
    FILE *f = fopen(path, "r");
    int ok = f && fgets(line, sizeof line, f) && !strncmp(line, "3DQ", 3);
    if (ok) {
        if (!fgets(line, sizeof line, f)) line[0] = '\0';
        line[strcspn(line, "\r\n")] = '\0';
        new_triangle();
        strcpy(tex_names, line);
    }
    if (f) fclose(f);
    add_hist(ok ? "Loaded %s" : "Cannot load %s", path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    publish(env, cls);
    return ok;
}

JNI(jint, Load3dq)(JNIEnv *env, jclass cls, jstring path)
{
    return load_3dq(env, cls, path);
}

JNI(jint, Insert3dq)(JNIEnv *env, jclass cls, jstring path, jstring textures, jint count)
{
    return load_3dq(env, cls, path);
}

JNI(jint, Loadobj)(JNIEnv *env, jclass cls, jstring path, jstring dir)
{
    return load_model(env, cls, path, TRIANGLE);
}

JNI(jint, Insertobj)(JNIEnv *env, jclass cls, jstring path, jstring dir, jstring textures, jint count)
{
    return load_model(env, cls, path, TRIANGLE);
}

JNI(jint, Loadstl)(JNIEnv *env, jclass cls, jstring path, jint insert)
{
    return load_model(env, cls, path, TRIANGLE);
}

JNI(jint, Loaddxf)(JNIEnv *env, jclass cls, jstring path, jint insert)
{
    return load_model(env, cls, path, LINE);
}

JNI(jint, GetSGText)(JNIEnv *env, jclass cls, jobject act)
{
    set_str(env, cls, "SGText", tex_names);
    return 1;
}

static jint saved(JNIEnv *env, jclass cls, const char *path, int ok)
{
    add_hist(ok ? "Saved %s" : "Cannot save %s", path);
    publish(env, cls);
    return ok;
}

/* textures arrive as "a.png, b.png" (List.toString without brackets); the file keeps "/a.png/b.png". */
JNI(jint, Save3dq)(JNIEnv *env, jclass cls, jobject act, jstring jpath, jstring jtex, jint count)
{
    char tex[sizeof tex_names];
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    copy_jstring(env, jtex, tex, sizeof tex);
    FILE *f = fopen(path, "w");
    int ok = f != NULL;
    if (f) {
        fputs("3DQ\n", f);
        for (const char *s = tex; *s; s++) {
            if (s == tex) fputc('/', f);
            if (s[0] == ',' && s[1] == ' ') {
                fputc('/', f);
                s++;
            } else {
                fputc(*s, f);
            }
        }
        fputc('\n', f);
        ok = fclose(f) == 0;
    }
    saved(env, cls, path, ok);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok;
}

/* Copies len bytes at offset from a java.io.FileDescriptor's fd to out. */
static int copy_fd(JNIEnv *env, jobject fdobj, jlong offset, jlong len, FILE *out)
{
    jclass c = (*env)->GetObjectClass(env, fdobj);
    jfieldID id = (*env)->GetFieldID(env, c, "fd", "I");
    if (!id) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    int fd = (*env)->GetIntField(env, fdobj, id);
    char buf[4096];
    while (len > 0) {
        ssize_t n = pread(fd, buf, len < (jlong)sizeof buf ? (size_t)len : sizeof buf, offset);
        if (n <= 0 || fwrite(buf, 1, (size_t)n, out) != (size_t)n) return 0;
        offset += n;
        len -= n;
    }
    return 1;
}

JNI(jint, Savedxf)(JNIEnv *env, jclass cls, jobject minfd, jlong minoffs, jlong minlen,
                   jobject finfd, jlong finoffs, jlong finlen, jstring jpath)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "wb");
    int ok = f && copy_fd(env, minfd, minoffs, minlen, f);
    if (ok && ent.i[0] == LINE)
        fprintf(f, "  0\nLINE\n  8\n0\n 10\n%f\n 20\n%f\n 30\n%f\n 11\n%f\n 21\n%f\n 31\n%f\n",
                ent.d[0], ent.d[1], ent.d[2], ent.d[3], ent.d[4], ent.d[5]);
    ok = ok && copy_fd(env, finfd, finoffs, finlen, f);
    if (f && fclose(f) != 0) ok = 0;
    saved(env, cls, path, ok);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok;
}

/* The app offers obj and stl saving only as DEMO notices: nothing is written. */
static jint not_saved(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    saved(env, cls, path, 0);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return 0;
}

JNI(jint, Saveobj)(JNIEnv *env, jclass cls, jobject act, jstring path)
{
    return not_saved(env, cls, path);
}

JNI(jint, Savestl)(JNIEnv *env, jclass cls, jobject act, jstring path)
{
    return not_saved(env, cls, path);
}

/* ---- surface, textures, assets ---- */

JNI(jint, Init)(JNIEnv *env, jclass cls, jobject act)
{
    publish(env, cls);
    return 1;
}

JNI(jint, LoadFont)(JNIEnv *env, jclass cls, jobject fd, jlong offset)
{
    return 1;
}

JNI(jint, LoadCamera)(JNIEnv *env, jclass cls, jobject fd, jlong offset)
{
    return 1;
}

JNI(jint, onSurfaceChanged)(JNIEnv *env, jclass cls, jint width, jint height, jfloat dens)
{
    surf_w = width;
    surf_h = height;
    density = dens > 0 ? dens : 1.0f;
    return 0;
}

JNI(jint, onDrawFrame)(JNIEnv *env, jclass cls)
{
    return 0;
}

JNI(void, InitTextures)(JNIEnv *env, jclass cls, jintArray ids)
{
    jsize n = (*env)->GetArrayLength(env, ids);
    ntex_ids = n < 200 ? n : 200;
    (*env)->GetIntArrayRegion(env, ids, 0, ntex_ids, tex_ids);
}

JNI(jint, DeleteTextures)(JNIEnv *env, jclass cls)
{
    ntex_ids = 0;
    return 0;
}

JNI(void, SetLoading)(JNIEnv *env, jclass cls, jint val)
{
    loading = val;
}
