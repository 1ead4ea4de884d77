/*
 * Wraps a home-screen block whose ExpandableLayout shows a list of header views, with a toggle row
 * underneath. bindViews finds the views and gives the layout its switch icon; setupViews then
 * fills the layout. setupViews runs from both the constructor and bindData, so it depends on
 * bindViews having already set the fields. The toggle row appears only when there are more than
 * two headers. For example, two headers hide it and three show it.
 */
package app.promo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.topclassify.ExpandableLayout;

import java.util.List;

public class HomeFunctionEntryHolder extends BaseViewHolder {
    ExpandableLayout expandLayout;
    LinearLayout layoutSwitch;
    ImageView switchIcon;

    public HomeFunctionEntryHolder(Context context, List<View> headers) {
        super(context, R.layout.home_function_entry);
        setupViews(headers);
    }

    @Override
    protected void bindViews(View itemView) {
        layoutSwitch = itemView.findViewById(R.id.layout_switch);
        layoutSwitch.setFocusable(true);
        layoutSwitch.setBackgroundResource(R.drawable.background_content_grid);
        expandLayout = itemView.findViewById(R.id.exlayout);
        switchIcon = itemView.findViewById(R.id.iv_switch);
        expandLayout.setSwitcher(switchIcon);
    }

    @SuppressWarnings("unchecked")
    public void bindData(Object data) {
        setupViews((List<View>) data);
    }

    void setupViews(List<View> headers) {
        expandLayout.setShowViews(headers);
        if (headers.size() <= 2) {
            layoutSwitch.setVisibility(View.GONE);
        } else {
            layoutSwitch.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the previous one each time data is bound, so repeated binds do
        // not stack toggles.
        layoutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandLayout.toggle();
            }
        });
    }
}
