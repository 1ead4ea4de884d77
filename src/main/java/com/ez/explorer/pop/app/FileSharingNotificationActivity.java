/*
 * Shows a small prompt that names a shared file, taken from the file_name extra. Its OK button
 * stops ShareServer, cancels notification 1 and closes the screen, while its cancel button only
 * closes it.
 */
package com.ez.explorer.pop.app;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

import app.promo.ShareServer;

public class FileSharingNotificationActivity extends BaseActivity {
   private NotificationManager notificationManager;

   @Override
   public void finish() {
      super.finish();
      // Passing 0 for both animations closes the screen without a transition.
      this.overridePendingTransition(0, 0);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getWindow().setBackgroundDrawableResource(R.drawable.blank);
      this.notificationManager = (NotificationManager)this.getSystemService("notification");
      LayoutInflater inflater = ThemedLayoutInflater.wrap(this);
      View content = inflater.inflate(R.layout.file_sharing_notification, (ViewGroup)null);
      TextView fileNameView = (TextView)content.findViewById(R.id.file_name);
      Bundle extras = this.getIntent().getExtras();
      // Without the extra, the text view keeps whatever text the layout gives it.
      if(extras != null && extras.getString("file_name") != null) {
         fileNameView.setText(extras.getString("file_name"));
      }

      // The buttons below are looked up on the activity rather than on content, so these lookups
      // must come after setContentView.
      this.setContentView(content);
      ((Button)this.findViewById(R.id.filename_ok)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ShareServer.stop();
            // Id 1 must match the id the sharing notification was posted under, or cancel will not
            // remove it.
            FileSharingNotificationActivity.this.notificationManager.cancel(1);
            FileSharingNotificationActivity.this.finish();
         }
      });
      ((Button)this.findViewById(R.id.filename_cancel)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            FileSharingNotificationActivity.this.finish();
         }
      });
   }
}
