/*
 * Builds and shows a help dialog of three numbered points, whose text comes from one string
 * resource split on "#". The constructor must call inflateViews, createDialog and fillContent in
 * that order: the dialog needs the inflated root view, and filling text needs the TextViews found
 * in it. Bold spans and a clickable email span style parts of the text, and tapping the email
 * opens a feedback email. show displays the dialog only when it is not already showing and then
 * logs a statistics event tagged with the caller's from value.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.EmailUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MacUseInstructionHelper {

    private View rootView;
    private TextView pointTitle1, pointTitle2, pointTitle3;
    private TextView contentText1, contentText2, contentText3;
    private TextView itemText1, itemText2, itemText3, itemText4;
    private BaseDialog dialog;
    private Context context;
    private String[] lines;
    private String from;

    public MacUseInstructionHelper(Context context, String from) {
        this.context = context;
        this.from = from;
        this.inflateViews();
        this.createDialog();
        this.fillContent();
    }

    private void fillContent() {
        lines = context.getString(R.string.mac_use_instruction_content).split("#");
        String email = context.getString(R.string.email);
        // The split must give at least 11 parts (indexes 0 to 10); with fewer, the views keep
        // their layout text and no spacing is applied. A twelfth part, when present, is appended
        // after the email link.
        if (lines.length < 11) {
        	return;
        }
        
        /* point 1 */
        contentText1.setText("");
        // Point 1 alternates plain and bold pieces: parts 0 and 2 stay plain, while parts 1, 3 and
        // 4 are bold.
        contentText1.append(lines[0]);
        contentText1.append(boldSpan(lines[1]));
        contentText1.append(lines[2]);
        contentText1.append(boldSpan(lines[3]));
        contentText1.append(boldSpan(lines[4]));
        
        /* point 2 */
        contentText2.setText(lines[5]);
        itemText1.setText(lines[6]);
        itemText2.setText(lines[7]);
        itemText3.setText(lines[8]);
        itemText4.setText(lines[9]);

        /* point 3 */
        contentText3.setText("");
        contentText3.append(lines[10]);
        contentText3.append(linkSpan(email));
        if (lines.length >= 12) {
        	contentText3.append(lines[11]);
        }
        // Without LinkMovementMethod the ClickableSpan on the email would not receive taps.
        contentText3.setMovementMethod(LinkMovementMethod.getInstance());

        /* layout parameters */
        setPointSpacing(pointTitle1, contentText1);
        setPointSpacing(pointTitle2, contentText2);
        setPointSpacing(pointTitle3, contentText3);
    }

    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.mac_use_instruction, null);

        pointTitle1 = (TextView) rootView.findViewById(R.id.text_point_1);
        pointTitle2 = (TextView) rootView.findViewById(R.id.text_point_2);
        pointTitle3 = (TextView) rootView.findViewById(R.id.text_point_3);
        contentText1 = (TextView) rootView.findViewById(R.id.text_content_1);
        contentText2 = (TextView) rootView.findViewById(R.id.text_content_2);
        contentText3 = (TextView) rootView.findViewById(R.id.text_content_3);

        itemText1 = (TextView) rootView.findViewById(R.id.text_item_1);
        itemText2 = (TextView) rootView.findViewById(R.id.text_item_2);
        itemText3 = (TextView) rootView.findViewById(R.id.text_item_3);
        itemText4 = (TextView) rootView.findViewById(R.id.text_item_4);
    }

    private void createDialog() {
        dialog = new BaseDialog.Builder(context)
                .setView(rootView)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.mac_use_instruction_title)
                .build();
    }

    public void show() {
        // The guard means repeated calls while the dialog is open neither show it again nor log a
        // second event.
        if (!dialog.isShowing()) {
            dialog.show();
            reportShown();
        }
    }

    private void reportShown() {
        JSONObject param = new JSONObject();
        try {
            // If put throws, the event is still logged, just with an empty parameter object.
            param.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getInstance().logEventWithParams("SMB2_machelp_dialog_show", param);
    }

    /* top margin of half a content line above the point title. */
    public void setPointSpacing(TextView pointTitle, TextView content) {
        // Copies the title's existing width and height into new LinearLayout params so only the
        // top margin changes.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointTitle.getLayoutParams());
        // Example: a content line height of 30 px gives a 15 px margin; the cast truncates, so 25
        // px gives 12.
        int height = (int) (0.5 * content.getLineHeight());
        lp.setMargins(0, height, 0, 0);
        pointTitle.setLayoutParams(lp);
    }

    private SpannableString boldSpan(String text) {
        SpannableString str = new SpannableString(text);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Applies both a bold style and a medium typeface family over the same whole-text range.
        str.setSpan(new TypefaceSpan("Roboto Medium"), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    private SpannableString linkSpan(String text) {
        SpannableString str = new SpannableString(text);
        str.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new EmailLinkSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Taps arrive through ClickableSpan.onClick; implementing View.OnClickListener adds no further
     * method.
     */
    private class EmailLinkSpan extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View widget) {
            EmailUtil.sendFeedbackEmail(context);
        }
    }
}
