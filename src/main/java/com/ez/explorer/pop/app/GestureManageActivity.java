/*
 * Lets the user turn gestures on or off and manage the list of saved gestures. onCreate loads the
 * settings, lays out the screen and calls setupViews, which wires a list to GestureManageAdapter.
 * It also wires a checkbox whose state is written to AppSettings and to GestureStore.enabled.
 * loadMenuItems builds two toolbar items: one adds a gesture through an action dialog followed by
 * an edit dialog, and the other closes the screen with a result. Both items are visible only while
 * gestures are enabled, and the checkbox shows or hides them.
 */
package com.ez.explorer.pop.app;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.adapter.GestureManageAdapter;
import com.ez.explorer.ui.dialog.GestureEditDialog;
import com.ez.explorer.ui.dialog.GestureActionDialog;
import com.ez.explorer.ui.guesture.GestureStore;
import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.ActionMenuItem;
import app.promo.ThemedBaseActivity;

import java.util.List;

public class GestureManageActivity extends ThemedBaseActivity {
   private ActionMenuItem addItem;
   private GestureManageAdapter adapter;
   private TextView emptyView;
   private AppSettings gestureSettings;
   private ActionMenuItem positionItem;
   private ThemeManager theme;

   private void setupViews() {
      // Requires gestureSettings to be set already, since the empty text and the checkbox both
      // start from its stored value.
      ListView listView = (ListView)this.findViewById(R.id.listview);
      this.theme = ThemeManager.getInstance();
      listView.setDivider(new ColorDrawable(this.theme.getColor2(R.color.es_base_divider_color)));
      listView.setDividerHeight(this.getResources().getDimensionPixelOffset(R.dimen.dp_0_5));
      this.adapter = new GestureManageAdapter(this);
      listView.setAdapter(this.adapter);
      this.emptyView = (TextView)this.findViewById(R.id.empty);
      listView.setEmptyView(this.emptyView);
      boolean enabled = this.gestureSettings.isGestureEnabled();
      if(enabled) {
         this.emptyView.setText(R.string.gesture_manage_empty);
      } else {
         this.emptyView.setText(R.string.gesture_disable_empty_text);
      }

      CheckBox switchWidget = (CheckBox)this.findViewById(R.id.switchWidget);
      switchWidget.setFocusable(true);
      // The listener keeps several things in step with the box: the empty text, both menu items,
      // the adapter, the stored setting and GestureStore.enabled. invalidateOptionsMenu then
      // redraws the toolbar.
      switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(isChecked) {
               GestureManageActivity.this.emptyView.setText(R.string.gesture_manage_empty);
            } else {
               GestureManageActivity.this.emptyView.setText(R.string.gesture_disable_empty_text);
            }

            GestureManageActivity.this.addItem.setVisible(isChecked);
            GestureManageActivity.this.positionItem.setVisible(isChecked);
            GestureManageActivity.this.adapter.setActive(isChecked);
            GestureManageActivity.this.gestureSettings.setGestureEnabled(isChecked);
            GestureStore.enabled = isChecked;
            GestureManageActivity.this.invalidateOptionsMenu();
         }
      });
      // setChecked calls the listener only when the state actually changes. When it does, addItem
      // and positionItem are dereferenced, so loadMenuItems must have run before this point.
      switchWidget.setChecked(enabled);
      // The adapter is set active directly because the listener may not fire.
      this.adapter.setActive(enabled);
   }

   @Override
   protected void loadMenuItems(List<ActionMenuItem> items) {
      boolean enabled = this.gestureSettings.isGestureEnabled();
      this.addItem = (new ActionMenuItem(R.drawable.toolbar_new, R.string.gesture_button_add)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            // Two dialogs run in sequence: first the action choice, then, when it is dismissed,
            // the gesture editor for the chosen action. Dismissing without a choice ends the flow.
            final GestureActionDialog actionDialog = new GestureActionDialog(GestureManageActivity.this);
            actionDialog.show();
            actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                  String action = actionDialog.getSelectedAction();
                  if(action != null) {
                     GestureEditDialog editDialog = new GestureEditDialog(GestureManageActivity.this, action);
                     editDialog.show();
                     editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                           // Refreshes the list after the editor closes, whether or not a gesture
                           // was saved.
                           GestureManageActivity.this.adapter.notifyDataSetChanged();
                        }
                     });
                  }
               }
            });
            return false;
         }
      });
      this.addItem.setVisible(enabled);
      items.add(this.addItem);
      this.positionItem = (new ActionMenuItem(R.drawable.toolbar_position, R.string.gesture_set_position)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            // Closes the screen with result code -1 and no data, and leaves what happens next to
            // the caller.
            GestureManageActivity.this.setResult(-1);
            GestureManageActivity.this.finish();
            return false;
         }
      });
      this.positionItem.setVisible(enabled);
      items.add(this.positionItem);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate so that loadMenuItems finds it even if the base class builds the
      // menu during its own onCreate.
      this.gestureSettings = AppSettings.getInstance();
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.gesture_manage_activity);
      this.getSupportActionBar().setTitle(R.string.gesture_title);
      this.setupViews();
   }
}
