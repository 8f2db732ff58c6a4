/*
 * Loads images and videos from the device media store on a background thread and passes each one,
 * wrapped in a Message, to a listener on the UI thread. queryMedia reads each cursor from its last
 * row to its first, fills one Message per row and publishes it. onProgressUpdate forwards each
 * Message to onMediaLoaded, and onPostExecute calls onLoadComplete once both queries have
 * finished. Every image is published, while each video first gets a thumbnail and is published
 * only if its size passes AttachmentLimits.isWithinLimit. Messages published while no listener is
 * set are dropped.
 */
package com.obralix.email2018.ui.compose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.obralix.email2018.data.model.Message;

public class MediaLoaderTask extends AsyncTask<Void, Message, Void> {

    /**
     * Used only to obtain the ContentResolver. When it is null, nothing is queried and the
     * listener only gets onLoadComplete.
     */
    private Context context;
    private MediaLoadListener listener;

    public MediaLoaderTask(Context context) {
        super();
        this.context = context;
    }

    public void setListener(MediaLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        //put heavy works here
        if (context != null) {
            queryMedia(context.getContentResolver());
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Message... values) {
        super.onProgressUpdate(values);
        //Update UI
        if (listener != null) {
            listener.onMediaLoaded(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    public void queryMedia(ContentResolver resolver) {
        //Images
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images
                .Media.SIZE, MediaStore.Images.Media.DATE_ADDED};

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            // Newest entries first
            int imageCount = cursor.getCount();
            // The query passes no sort order, so this reverse walk relies on the row order the
            // provider returns. With 3 rows, positions 2, 1 and 0 are visited; an empty cursor
            // skips the loop.
            for (int i = imageCount - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                Message message = new Message();
                // The Message fields carry media data: messageCount marks the kind (0 for images,
                // 1 for videos), conversationId holds the file path, senderName the display name,
                // timestamp the size in bytes and sortOrder the date added.
                message.setMessageCount(0);
                message.setConversationId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                message.setSenderName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                message.setTimestamp(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                message.setSortOrder(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                publishProgress(message);
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
        }

        //Video
        String[] videoProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore
                .Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED};

        Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);

        try {
            // Newest entries first
            int videoCount = videoCursor.getCount();
            for (int i = videoCount - 1; i >= 0; i--) {
                videoCursor.moveToPosition(i);
                Message message = new Message();
                // 1 marks this Message as a video, unlike the 0 used for images.
                message.setMessageCount(1);
                message.setConversationId(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                message.setSenderName(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                message.setTimestamp(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                message.setSortOrder(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                // The thumbnail is made from the file path stored in conversationId. It is made
                // before the size check, so videos that are later dropped also get one.
                message.setAvatar(ThumbnailUtils.createVideoThumbnail(message.getConversationId(), MediaStore.Images.Thumbnails.MINI_KIND));

                // getTimestamp returns the size in bytes stored above. A 30 MB video passes only
                // when the current provider type is 2 (34 MB limit) and is dropped under the 25 MB
                // limit used for every other type.
                if (AttachmentLimits.isWithinLimit(message.getTimestamp())) {
                    publishProgress(message);
                }
            }
        } finally {
            videoCursor.close();
        }
    }

    /**
     * Both callbacks run on the UI thread, through onProgressUpdate and onPostExecute.
     */
    public interface MediaLoadListener {
        void onMediaLoaded(Message message);

        void onLoadComplete();
    }
}
