// Stand-in for GalleryFinal 1.4.8.7's widget.GFImageView (not served by Maven Central): a plain ImageView.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.widget.ImageView;

public class GFImageView extends ImageView {
    public GFImageView(Context context) {
        super(context);
    }
}
