/*
 * Wraps the adapter already set on a RecyclerView and puts a header row in front of its items.
 * Position 0 has view type -1 and is built from the layout recyclerview_header. Every later
 * position is shifted down by one and passed to the wrapped adapter for its view type, creation
 * and binding. The wrapped adapter is read in the constructor, so this object must be built before
 * it replaces that adapter on the view. Its view types must not use -1.
 */
package com.ez.explorer.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.topclassify.ClassifyInfo;
import com.ez.explorer.ui.topclassify.ExpandableLayout;

import java.util.List;

public class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;

    @SuppressWarnings("unchecked")
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter = null;
    private GridLayoutManager gridLayoutManager;

    /**
     * Reserved for the header; a wrapped view type of -1 would be taken for a header.
     */
    private final int headerViewType = -1;
    /**
     * Key used to look up the ClassifyInfo that fills the header.
     */
    private String categoryKey;

    @SuppressWarnings("unchecked")
    public HeaderWrapperAdapter(Context context, RecyclerView recyclerView , String categoryKey) {
        super();

        wrappedAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recyclerView.getAdapter();
        gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

        this.context = context;

        this.categoryKey = categoryKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case headerViewType: {
                View header = LayoutInflater.from(context).inflate(R.layout.recyclerview_header,parent,false);

                final LinearLayout headerLayout = (LinearLayout) header.findViewById(R.id.layout_switch);
                final ExpandableLayout expandableLayout = (ExpandableLayout) header.findViewById(R.id.exlayout);
                ImageView imageView = (ImageView) header.findViewById(R.id.iv_switch);
                TextView tvHeader = (TextView)header.findViewById(R.id.tv_all);

                expandableLayout.setSwitcher(imageView);

                // The context must be a FileExplorerActivity; with no ClassifyInfo for the key,
                // the header is inflated but left unfilled.
                ClassifyInfo classifyInfo = ((FileExplorerActivity)context).getTopClassifyDialog().getClassifyInfo(categoryKey);

                if(classifyInfo!=null) {
                    List<View> views = classifyInfo.getViews();
                    expandableLayout.setShowViews(views);
                    // The expand switch is shown only when there are more than two views, for
                    // example hidden at 2 and shown at 3.
                    if(views.size()<=2){
                        headerLayout.setVisibility(View.GONE);
                    }else {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                    headerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expandableLayout.toggle();
                        }
                    });

                    header.findViewById(R.id.classify_header_divider).setVisibility(View.VISIBLE);
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(classifyInfo.getTitle());

                }

                // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
                viewHolder = new RecyclerView.ViewHolder(header) {};

                break;
            }

            default:
                viewHolder = wrappedAdapter.onCreateViewHolder(parent, viewType);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == headerViewType) {
            // The header is filled once in onCreateViewHolder, so binding has nothing to do for
            // it.
            return;
        }
        // Example: list position 3 binds wrapped item 2.
        int relativePosition = position - 1;
        @SuppressWarnings("unchecked")
        RecyclerView.ViewHolder o = (RecyclerView.ViewHolder)viewHolder;
        wrappedAdapter.onBindViewHolder(o, relativePosition);
    }

    @Override
    public int getItemCount() {
        // An empty wrapped adapter gives a count of 0, so the header never appears alone.
        if(wrappedAdapter.getItemCount() > 0) {
            return 1 + wrappedAdapter.getItemCount();
        } else {
            return 0;
        }
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0) { //header
            return headerViewType;
        }
        int relativePosition = position - 1;
        return wrappedAdapter.getItemViewType(relativePosition);
    }

}
