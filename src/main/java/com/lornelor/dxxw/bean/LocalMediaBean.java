package com.lornelor.dxxw.bean;

import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture to preview in the tip-off lists and the preview pager: the image to load and whether it
 * stands for a video (then imgUrl is the video's cover). Lists of it travel as a Serializable extra.
 */
public class LocalMediaBean implements Serializable {
    private String imgUrl;
    private boolean video;

    public LocalMediaBean(String imgUrl, boolean video) {
        this.imgUrl = imgUrl;
        this.video = video;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * The first max media of a post, each as its picture: a video's cover, or the photo itself.
     */
    public static List<LocalMediaBean> discolsuerMediasTo(List<DisclosureBean.VideoUrlBean> medias, int max) {
        List<LocalMediaBean> list = new ArrayList<>();
        if (medias == null) {
            return list;
        }
        for (DisclosureBean.VideoUrlBean media : medias) {
            if (list.size() >= max) {
                break;
            }
            boolean video = !TextUtils.isEmpty(media.getVideoPicture());
            list.add(new LocalMediaBean(video ? media.getVideoPicture() : media.getDataUrl(), video));
        }
        return list;
    }

    /**
     * The first max picked files, each shown from its local path; anything not typed as an image is a video.
     */
    public static List<LocalMediaBean> discolsuerMediasTo(ArrayList<LocalMedia> medias, int max) {
        List<LocalMediaBean> list = new ArrayList<>();
        if (medias == null) {
            return list;
        }
        for (LocalMedia media : medias) {
            if (list.size() >= max) {
                break;
            }
            list.add(new LocalMediaBean(media.getPath(), media.getMimeType() != PictureMimeType.ofImage()));
        }
        return list;
    }
}
