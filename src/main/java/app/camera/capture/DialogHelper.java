/*
 * Shows message dialogs with an OK button or Yes/No buttons as DialogFragments. Title, message and
 * button captions go into the fragment's argument Bundle and are read back in onCreate, so they
 * survive fragment recreation. Button clicks and cancel are sent to the hosting activity when it
 * implements DialogListener and the dialog id is positive; otherwise the dialog just dismisses.
 * Resource ids of 0 or below mean no title or message.
 */
package app.camera.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.format.Logger;
import app.res.StringIds;

public class DialogHelper {

  public static interface DialogListener {
    void onDialogButton(int dialogId, int button);
  }

  /**
   * Builds an AlertDialog from the arguments, showing only the buttons, title and message that are
   * not null.
   */
  public static class MessageDialogFragment extends DialogFragment {
    protected int dialogId;
    protected CharSequence title;
    protected CharSequence message;
    protected CharSequence positiveText;
    protected CharSequence negativeText;
    protected DialogListener listener;

    public static MessageDialogFragment newInstance(
        int dialogId, CharSequence title, CharSequence message,
        CharSequence positiveText, CharSequence negativeText)
    {
      MessageDialogFragment dialog = new MessageDialogFragment();
      // Arguments are set at creation instead of through a constructor, so the framework can
      // recreate the fragment and still read them.
      Bundle args = createArguments(dialogId, title, message, positiveText, negativeText);
      dialog.setArguments(args);
      return dialog;
    }

    public static Bundle createArguments(
        int dialogId, CharSequence title, CharSequence message,
        CharSequence positiveText, CharSequence negativeText)
    {
      Bundle args = new Bundle();
      args.putInt("dialogId", dialogId);
      args.putCharSequence("title", title);
      args.putCharSequence("message", message);
      args.putCharSequence("positiveBtnCaption", positiveText);
      args.putCharSequence("negativeBtnCaption", negativeText);
      return args;
    }

    /**
     * A dialog id of 0 or below, or a host without DialogListener, makes the button only dismiss
     * the dialog.
     */
    protected void notifyNegative() {
      if (listener != null && dialogId > 0)
        listener.onDialogButton(dialogId, DialogInterface.BUTTON_NEGATIVE);
      else
        dismiss();
    }

    protected void notifyPositive() {
      if (listener != null && dialogId > 0)
        listener.onDialogButton(dialogId, DialogInterface.BUTTON_POSITIVE);
      else
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The listener is picked up only when the host activity implements DialogListener.
      if (activity instanceof DialogListener)
        listener = (DialogListener) activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      // Cancelling, for example with the back key, is reported as the negative button.
      notifyNegative();
      super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Failures while reading the arguments are only logged, leaving the fields at their
      // defaults, such as null texts and id 0.
      try {
        dialogId = getArguments().getInt("dialogId");
        title = getArguments().getCharSequence("title");
        message = getArguments().getCharSequence("message");
        positiveText = getArguments().getCharSequence("positiveBtnCaption");
        negativeText = getArguments().getCharSequence("negativeBtnCaption");
      } catch (Exception e) {
        Logger.error(LogTags.alertDialogCreateError, e);
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      // A null caption leaves that button out; OK dialogs pass null as negative text, so they show
      // one button.
      if (positiveText != null) {
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            notifyPositive();
          }
        });
      }

      if (negativeText != null) {
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            notifyNegative();
          }
        });
      }

      if (title != null)
        builder.setTitle(title);

      if (message != null)
        builder.setMessage(message);

      return builder.create();
    }
  }

  private static DialogFragment createDialog(int dialogId, CharSequence title,
      CharSequence message, CharSequence positiveText, CharSequence negativeText, boolean cancelable)
  {
    DialogFragment dialog = MessageDialogFragment.newInstance(dialogId, title, message, positiveText, negativeText);
    dialog.setCancelable(cancelable);
    return dialog;
  }

  /**
   * Shows an OK dialog without a title, since -1 fails the positive-id test.
   */
  public static void showOkMessage(Activity activity, int dialogId, int messageId) {
    DialogHelper.showOkResources(activity, dialogId, -1, messageId);
  }
  
  public static void showOkResources(Activity activity, int dialogId, int titleId, int messageId) {
    DialogHelper.showOkText(activity, dialogId,
        titleId > 0 ? activity.getText(titleId) : null,
            messageId > 0 ? activity.getText(messageId) : null);
  }

  public static void showOkResourcesCancelable(Activity activity, int dialogId,
      int titleId, int messageId, boolean cancelable)
  {
    DialogHelper.showOkTextCancelable(activity, dialogId,
        titleId > 0 ? activity.getText(titleId) : null,
            messageId > 0 ? activity.getText(messageId) : null, cancelable);
  }

  public static void showOkText(Activity activity, int dialogId,
      CharSequence title, CharSequence message)
  {
    DialogFragment dialog = createDialog(dialogId, title, message,
        activity.getText(StringIds.utils_button_ok_text), null, true);
    // All dialogs are shown with the same fragment tag.
    dialog.show(activity.getFragmentManager(), "dialog");
  }

  public static void showOkTextCancelable(Activity activity,
      int dialogId, CharSequence title, CharSequence message, boolean cancelable)
  {
    DialogFragment dialog = createDialog(dialogId, title, message,
        activity.getText(StringIds.utils_button_ok_text), null, cancelable);
    dialog.show(activity.getFragmentManager(), "dialog");
  }

  public static void showYesNoResources(Activity activity, int dialogId, int titleId,
      int messageId, boolean cancelable)
  {
    DialogHelper.showYesNoText(activity, dialogId,
        titleId > 0 ? activity.getText(titleId) : null,
            messageId > 0 ? activity.getText(messageId) : null, cancelable);
  }

  /**
   * Yes maps to the positive button and No to the negative one.
   */
  public static void showYesNoText(Activity activity, int dialogId, CharSequence title,
      CharSequence message, boolean cancelable)
  {
    DialogFragment dialog = createDialog(dialogId, title, message,
        activity.getText(StringIds.utils_button_yes_text),
        activity.getText(StringIds.utils_button_no_text), cancelable);
    dialog.show(activity.getFragmentManager(), "dialog");
  }

}
