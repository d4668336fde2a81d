/*
 * Callback that receives a StreamInfo once one has been read.
 */
package com.mivorio.dev86290.app252695;

public interface StreamInfoListener {
    void onStreamInfo(StreamInfo streamInfo);
}
