/*
 * Previews a bitmap and shares it, together with a typed note, through the system chooser. On
 * share, the bitmap is compressed to JPEG in memory and written to an images folder under the
 * app's files directory. The file is then exposed through FileProvider and sent as a multiple-item
 * send intent. Every close path ends in dismissDialog, which recycles the bitmap, so the caller
 * must not use the bitmap after the dialog closes.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private final Bitmap bitmap;

    public ShareDialog(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(DrawableResources.ic_transparent_bg_color);
        setCancelable(true);
        setContentView(Layouts.gh_share_layout);

        ((ImageView) findViewById(ResourceIds.ghIv)).setImageBitmap(bitmap);
        findViewById(ResourceIds.shareGhFab).setOnClickListener(this);
        findViewById(ResourceIds.cancel).setOnClickListener(this);

    }

    private void saveAndShare() {

        // The note is sent as the intent's text extra alongside the image.
        String msg = ((EditText) findViewById(ResourceIds.addNoteEt)).getText().toString();

        try {

            // The name uses a 12-hour clock with month abbreviation, day and year.
            String name = "GreenHouse_" + new SimpleDateFormat("hh_mm_ss_MMM_dd_yyyy").format(Calendar.getInstance().getTime());

            name += ".jpg";

            File f = getContext().getApplicationContext().getFilesDir();

            File imageDir = new File(f, "images");

            if (imageDir.exists() == false) {
                // Creates only the images folder itself; the app files directory above it is
                // returned by the system.
                imageDir.mkdir();
            }

            File imageFile = new File(imageDir, name);

            FileOutputStream fileOutPutStream = new FileOutputStream(imageFile);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // The JPEG is built in memory first, then copied to the file in one write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85/*quality in 0-100 format*/, stream);

            stream.flush();
            byte[] toWrite = stream.toByteArray();
            fileOutPutStream.write(toWrite, 0, toWrite.length);
            stream.close();
            fileOutPutStream.flush();
            fileOutPutStream.close();

            ArrayList<Uri> pics = new ArrayList<>();

            // This string is used as the FileProvider authority, so it must match a provider
            // declared for the app.
            String authority = TaskerApp.getInstance().getFlavorName();

            Uri awaysList = FileProvider.getUriForFile(getContext(), authority, imageFile);

            pics.add(awaysList);

            Intent share = new Intent();
            // The multiple-item action is used even for one image, so the stream extra is a list.
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_TEXT, msg);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pics);
            share.setType("image/*");
            getContext().startActivity(Intent.createChooser(share, getContext().getResources().getText(StringIds.share)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not sharing succeeded, so the dialog always closes and the bitmap is
            // always released.
            dismiss();
        }

    }

    public void dismissDialog() {
        super.dismiss();
        // Recycling comes after the window closes, so the ImageView no longer shows the bitmap;
        // any error from recycling is swallowed.
        try {
            bitmap.recycle();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void dismiss() {
        // Fades the share screen out, then closes and recycles in dismissDialog.
        findViewById(ResourceIds.shareScreenLayout).startAnimation(new AnimationLoader(getContext(), AnimResources.activity_anim_fade_out, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                dismissDialog();
            }
        }).getAnimation());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.shareGhFab) {
            saveAndShare();
        } else if (v.getId() == ResourceIds.cancel) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Animates only after super.show has attached the layout.
        findViewById(ResourceIds.shareScreenLayout).startAnimation(new AnimationLoader(getContext(), AnimResources.activity_anim_fade_in).getAnimation());
    }
}
