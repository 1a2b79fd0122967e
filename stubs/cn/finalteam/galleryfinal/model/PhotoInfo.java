// Stand-in for GalleryFinal 1.4.8.7's model.PhotoInfo (not served by Maven Central): the picked photo's path.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
