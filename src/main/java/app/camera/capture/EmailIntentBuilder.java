/*
 * Collects optional recipients, subject, body, attachment and chooser title, then send starts an
 * email chooser with whatever is set. The attachment goes through FileProvider with the package
 * name as authority, so a provider with that authority must be declared. When no app can handle
 * the intent, a short toast is shown instead.
 */
package app.camera.capture;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class EmailIntentBuilder {

  private String[] recipients;
  private String subject;
  private String body;
  private File attachment;
  private String chooserTitle;
  private Context context;

  public EmailIntentBuilder(Context context) {
    this.context = context;
  }

  public void send() {
    Intent i = new Intent(Intent.ACTION_SEND);
    // The RFC 822 message type narrows the chooser to email apps.
    i.setType("message/rfc822");

    if (recipients != null)
      i.putExtra(Intent.EXTRA_EMAIL, recipients);
    if (subject != null)
      i.putExtra(Intent.EXTRA_SUBJECT, subject);
    if (body != null)
      i.putExtra(Intent.EXTRA_TEXT, body);
    if (attachment != null) {
      // A content URI from FileProvider is used instead of a file path; getUriForFile throws if
      // the file is outside the provider's configured paths.
      Uri attachmentUri = FileProvider.getUriForFile(
          context, context.getPackageName(), attachment);
      i.putExtra(Intent.EXTRA_STREAM, attachmentUri);  
    }
    try {
      context.startActivity(Intent.createChooser(
          i, chooserTitle != null? chooserTitle : "Send email"));
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The setters return this, so calls can be chained before send.
   */
  public EmailIntentBuilder setAttachment(File attachment) {
    this.attachment = attachment;
    return this;
  }

  public EmailIntentBuilder setChooserTitle(String chooserTitle) {
    this.chooserTitle = chooserTitle;
    return this;
  }

  public EmailIntentBuilder setSubject(String subject) {
    this.subject = subject;
    return this;
  }
  
  public EmailIntentBuilder setBody(String body) {
    this.body = body;
    return this;
  }
}
