package listener;

import com.syvinor.kidsongslcv.adapter.VideoListAdapter;

/**
 * Events of the video list screen: play or menu on a video row, end of the list animation and
 * a click on a list item.
 */
public interface ScreenEventListener {

    void OnPlayBtnClickedListener(VideoListAdapter.VideoViewHolder viewHolder, String videoId);

    void OnItemMenuClicked(VideoListAdapter.VideoViewHolder viewHolder, String videoId);

    void onAnimationEnd();

    void onListItemClicked(int position);
}
