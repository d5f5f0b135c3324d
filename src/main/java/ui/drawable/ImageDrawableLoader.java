/*
 * Supplies a TextView with drawables for remote images: loadImage returns an empty proxy at once,
 * and a background task fills it in later. The task loads the bitmap synchronously with Universal
 * Image Loader on a worker thread. On the main thread it then sizes the image to the configured
 * height while keeping its aspect ratio, installs it into the proxy, and redraws the TextView.
 */
package ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ImageDrawableLoader
{
    private TextView textView;

    private Context context;
    
    /**
     * Target display height in pixels, used both for decode size and final bounds.
     */
    private int size;
    
    public ImageDrawableLoader(TextView textView, Context context, int size) {
        this.textView = textView;
        this.context = context;
        this.size = size;
    }

    public Drawable loadImage(String url) {
        // The proxy draws nothing until the task sets its inner drawable, so the caller can place
        // it immediately.
        ProxyBitmapDrawable imageDrawable = new ProxyBitmapDrawable();        
        // The TextView is passed as the task argument and picked up in doInBackground, to be
        // redrawn once the image arrives.
        new ImageLoadTask(context, url, imageDrawable).execute(textView);
        
        return imageDrawable;
    }

    public class ImageLoadTask extends AsyncTask<TextView, Void, Bitmap>
    {

        private String url;

        private Context context;
    	private TextView view;

        private ProxyBitmapDrawable target;
        
        public ImageLoadTask(Context context, String url, ProxyBitmapDrawable target) {
            this.context =  context;
            this.url = url;
            this.target = target;
        }


        @Override
        protected Bitmap doInBackground(TextView... params) {
        	view = params[0];
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The decode size is requested at three times the display height on both sides.
                ImageSize targetSize = new ImageSize(size * 3, size * 3);
                // A failed load either returns null or throws; a throw is caught and also yields
                // null.
                return imageLoader.loadImageSync(url, targetSize);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
			try {
			    // The width-to-height ratio sets the displayed width: a 300x150 bitmap with size
			    // 40 gives a ratio of 2.0 and bounds of 80x40.
			    float scaleX = result.getWidth() * 1.0f / result.getHeight();
				Drawable drawable = new BitmapDrawable(context.getResources(), result);
				drawable.setBounds(0, 0, (int)(size * scaleX), size);
				// The proxy needs the same bounds as the inner drawable so that the text layout
				// reserves the right space.
				target.setBounds(0, 0, (int)(size * scaleX), size);

				target.drawable = drawable;

                // Both the drawable and the view are invalidated so the TextView redraws with the
                // new image.
                target.invalidateSelf();
				view.invalidate();
			} catch (Exception e) {

			}
        }
    }
}
