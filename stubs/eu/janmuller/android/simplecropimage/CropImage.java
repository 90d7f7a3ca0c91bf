// Stand-in for the simplecropimage library's CropImage screen (not served): crops the image at "image-path" to the centre of the aspect asked, scales it to outputX x outputY when "scale" is set, and writes it back to the same path.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra("image-path");
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = in.getIntExtra("aspectX", 0), aspectY = in.getIntExtra("aspectY", 0);
        int w = source.getWidth(), h = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) w = h * aspectX / aspectY; else h = w * aspectY / aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        int outX = in.getIntExtra("outputX", 0), outY = in.getIntExtra("outputY", 0);
        if (in.getBooleanExtra("scale", false) && outX > 0 && outY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        } catch (IOException e) {
            Log.e("CropImage", "could not save the cropped image", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
