/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, a native RTSP player that no
 * registry here serves): the player interface and the listeners JliIjkLivePlayer sets.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
