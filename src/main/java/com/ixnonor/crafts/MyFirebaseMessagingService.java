/*
 * Turns incoming push messages into system notifications whose tap opens SplashScreen with the
 * message's link and notification id. onMessageReceived saves the raw data and then checks for a
 * "link" key, the "notification" preference and the POST_NOTIFICATIONS permission before calling
 * showNotification. showNotification reads title, body, link, id, displaytitle and image from the
 * data, picks a channel and builds the tap intent. Without an image URL it posts a plain
 * notification at once. With one, a Glide callback posts it later as a big-picture notification
 * with custom layouts. Both bitmap helpers recycle the bitmap they are given, so callers pass
 * copies.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import focus.pomodoro.timer.technique.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Last bitmap delivered by a Glide load. onResourceReady writes it and reads it back, and each
     * later load on the same service instance overwrites it.
     */
    Bitmap notificationImage;

    public MyFirebaseMessagingService() {
        // Clears the image field; null is also the field's default value.
        notificationImage = null;
    }

    private void storeToken(String token) {

    }


    /**
     * Crops the centred square whose side is the shorter dimension and masks it to a circle. For a
     * 300x200 bitmap the side is 200, left is (300-200)/2 = 50, src is (50,0,250,200) and the
     * radius is 100. Returns null if anything throws. Its only caller builds the large icon in the
     * fallback notification.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {

        try {
            final Bitmap output;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            }

            final Canvas canvas = new Canvas(output);

            final float roundPx;

            final Rect rect;
            final Rect src;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // Integer division happens before the float conversion, so a 201-pixel side gives
                // a radius of 100.0.
                roundPx = bitmap.getHeight() / 2;
                int left = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                src = new Rect(left, 0, left + bitmap.getHeight(), bitmap.getHeight());
                rect = new Rect(0, 0, bitmap.getHeight(), bitmap.getHeight());
            } else {
                roundPx = bitmap.getWidth() / 2;
                int top = (bitmap.getHeight() - bitmap.getWidth()) / 2;
                src = new Rect(0, top, bitmap.getWidth(), top + bitmap.getWidth());
                rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
            }

            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            // The output starts fully transparent and the circle is drawn opaque. SRC_IN then
            // keeps bitmap pixels only where the circle is, so the corners stay transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawCircle(roundPx, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, rect, paint);
            // The input is recycled here and cannot be drawn again afterwards, so the caller
            // passes a copy.
            bitmap.recycle();
            return output;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Builds and posts one notification from the message. Each data lookup sits in its own try, so
     * a missing key makes toString throw on null, and the catch leaves that value at its default
     * of "" or 0. An analytics event is logged at the end, even when the image path has only
     * started its download.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            try {
                Log.e("datanotify", data + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String title = "";
            String message = "";

            // When the message carries a notification payload, only its title is used. The message
            // text stays empty and the data "title" and "body" keys are ignored.
            if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
            } else {
                try {
                    title = data.get("title").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    message = data.get("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String linkToOpen = "";
            int notificationId = 0;
            try {
                linkToOpen = data.get("link").toString();
                // The single-argument decode turns percent escapes into characters and '+' into a
                // space, using the platform default charset.
                linkToOpen = URLDecoder.decode(linkToOpen);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A missing or non-numeric "id" leaves notificationId at 0.
                notificationId = Integer.parseInt(data.get("id").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Ids of zero or below are replaced by a time-derived id. At 13:05:09 on the 2nd this
            // gives 2130509. Two messages with the same id replace each other's notification.
            if (notificationId <= 0) {
                try {
                    notificationId = generateNotificationId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            boolean displaytitle = false;
            try {
                if (data.get("displaytitle") != null) {
                    String msg = data.get("displaytitle").toString();
                    // Only the exact string "1" turns the title on in the large layout. Any other
                    // value leaves it off.
                    displaytitle = msg.equals("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String channelID = "Others";
            try {
                // Any link containing "article" anywhere goes to the "BeautyTips" channel. All
                // other links go to "Others".
                if (linkToOpen.contains("article")) {
                    channelID = "BeautyTips";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Channels exist only from Android O. The id also serves as the user-visible channel
            // name. Creating a channel that already exists does not reset the importance the user
            // chose for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT));
            }

            Intent intent;

            intent = new Intent(this, SplashScreen.class);
            intent.putExtra("link", linkToOpen);
            intent.putExtra("notifyID", notificationId);
            // NEW_TASK is needed because the activity is started from a service context rather
            // than an activity. CLEAR_TOP reuses an existing SplashScreen in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The cast binds before the mask, so the low 28 bits of the current millis are kept
            // and the result is never negative. Each notification gets its own request code, so
            // FLAG_UPDATE_CURRENT does not overwrite the link and id extras of an earlier
            // notification's pending intent.
            int requestCode = (int) System.currentTimeMillis() & 0xfffffff;
            PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // One-element arrays let the anonymous Glide callback assign a builder or layout
            // through a reference it captured as effectively final.
            NotificationCompat.Builder[] notificationBuilder = new NotificationCompat.Builder[1];
            RemoteViews[] notificationLayoutSmall;
            // The big custom layout receives its image later in onResourceReady. The title appears
            // in it only when displaytitle was "1".
            RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            if (displaytitle) {
                notificationLayout.setTextViewText(R.id.notification_message, title);

                notificationLayout.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            notificationLayoutSmall = new RemoteViews[]{new RemoteViews(getPackageName(), R.layout.notification_small_new)};
            notificationLayoutSmall[0].setTextViewText(R.id.content_title, title);

            // An empty message leaves content_text at whatever the layout defines.
            if (!message.equals("")) {
                notificationLayoutSmall[0].setTextViewText(R.id.content_text, message);
            }

            String imagestring = "";
            try {
                if (data.get("image") != null) {
                    imagestring = data.get("image").toString();
                    // Drops any query string, so "a.jpg?w=1" becomes "a.jpg". A value that starts
                    // with "?" splits to an empty first element and takes the plain path below.
                    if (imagestring.contains("?")) {
                        String[] imagearray = imagestring.split("\\?");
                        if (imagearray.length > 0) {
                            imagestring = imagearray[0];
                            if (imagestring == null) {
                                imagestring = data.get("image").toString();
                            }
                        }
                    }
                    Log.e("datanotify", imagestring + " ");
                    // An empty image string posts a plain notification right away, with the
                    // launcher image as its large icon.
                    if (!(imagestring != null && !imagestring.equals(""))) {
                        Log.d("datanotify", "4");
                        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher1);
                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelID)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setLargeIcon(largeIcon)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(contentIntent);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(notificationId, notificationBuilder[0].build());
                    } else {
                        // Effectively final copies, because the anonymous callback below can only
                        // capture locals that are never reassigned.
                        RemoteViews finalNotificationLayout = notificationLayout;
                        RemoteViews[] finalNotificationLayoutSmall = notificationLayoutSmall;
                        String finalTitle = title;
                        String finalMessage = message;
                        NotificationCompat.Builder[] finalNotificationBuilder = notificationBuilder;
                        String finalChannelID = channelID;
                        Uri finalDefaultSoundUri = defaultSoundUri;
                        int finalNotificationId = notificationId;
                        // The load runs asynchronously. The notification is posted later from
                        // onResourceReady, which builds the big-picture version, or from
                        // onLoadFailed, which builds the plain one. It is not posted in this method.
                        Glide
                                .with(getApplicationContext())
                                .asBitmap()
                                .load(imagestring)
                                .into(new CustomTarget<Bitmap>() {
                                    // Nothing is released here. The last bitmap stays referenced
                                    // by the field.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        try {
                                            Log.e("datanotify", "onResourceReady ");
                                            notificationImage = resource;
                                            try {
                                                Log.e("datanotify", "after loading ");
                                                if (notificationImage != null) {
                                                    // The downloaded image goes into the big custom
                                                    // layout. A null image would hide that view instead.
                                                    finalNotificationLayout.setImageViewBitmap(R.id.notification_img, notificationImage);
                                                } else {
                                                    finalNotificationLayout.setViewVisibility(R.id.notification_img, View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                notificationImage.copy(notificationImage.getConfig(), true);

                                                if (notificationImage != null) {
                                                    // Rebuilds the collapsed layout from scratch with
                                                    // the title, and with the message only when it is
                                                    // non-empty. It also makes content_text visible,
                                                    // which the first small layout never did.
                                                    finalNotificationLayoutSmall[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                                    finalNotificationLayoutSmall[0].setTextViewText(R.id.content_title, finalTitle);
                                                    if (!finalMessage.equals("")) {
                                                        finalNotificationLayoutSmall[0].setTextViewText(R.id.content_text, finalMessage);
                                                        finalNotificationLayoutSmall[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                                    }
                                                } else {
                                                    Log.d("datanotify", "getCircleBitmap is null");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Without an image, this posts the same plain
                                            // notification as the no-image path and stops.
                                            if (notificationImage == null) {

                                                Log.d("datanotify", "3");
                                                Bitmap largeIcon = BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.drawable.ic_launcher1);
                                                finalNotificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalTitle)
                                                        .setContentText(finalMessage)
                                                        .setLargeIcon(largeIcon)
                                                        .setAutoCancel(true)
                                                        .setSound(finalDefaultSoundUri)
                                                        .setContentIntent(contentIntent);

                                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                notificationManager.notify(finalNotificationId, finalNotificationBuilder[0].build());
                                                return;
                                            }
                                            // Main image path: a big-picture style with a 56-pixel
                                            // corner radius on a copy of the image, plus the
                                            // custom small and big layouts. getRoundedBitmap
                                            // recycles what it receives, so it gets a copy rather
                                            // than the stored bitmap.
                                            try {
                                                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                                finalNotificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(finalTitle)
                                                        .setContentText(finalMessage)
                                                        .setLargeIcon(largeIcon)
                                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getRoundedBitmap(notificationImage.copy(notificationImage.getConfig(), true), 56))
                                                        )
                                                        .setCustomContentView(finalNotificationLayoutSmall[0])
                                                        .setCustomBigContentView(finalNotificationLayout)
                                                        .setAutoCancel(true)
                                                        .setSound(finalDefaultSoundUri)
                                                        .setContentIntent(contentIntent);
                                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                notificationManager.notify(finalNotificationId, finalNotificationBuilder[0].build());
                                                return;
                                            } catch (Exception exception) {
                                                // If building the main notification throws, this
                                                // retries with standard layouts. It uses the
                                                // circle-cropped image as the large icon, keeps the
                                                // rounded big picture, and sets no custom views.
                                                try {
                                                    Log.d("datanotify", "2: " + exception.getMessage());
                                                    finalNotificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
                                                            .setSmallIcon(R.drawable.notifications_icon)
                                                            .setContentTitle(finalTitle)
                                                            .setContentText(finalMessage)
                                                            .setLargeIcon(getCircleBitmap(notificationImage.copy(notificationImage.getConfig(), true)))
                                                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getRoundedBitmap(notificationImage.copy(notificationImage.getConfig(), true), 56))

                                                            )
                                                            .setAutoCancel(true)
                                                            .setSound(finalDefaultSoundUri)
                                                            .setContentIntent(contentIntent);
                                                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                    notificationManager.notify(finalNotificationId, finalNotificationBuilder[0].build());
                                                    return;
                                                } catch (Exception ec) {
                                                    ec.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ec) {
                                            ec.printStackTrace();
                                        }
                                    }

                                    // A failed download still shows the message, as a plain
                                    // notification with the launcher icon.
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable placeholder) {
                                        try {
                                            Log.d("datanotify", "on load failed normal notifiation");
                                            Bitmap largeIcon = BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.drawable.ic_launcher1);
                                            finalNotificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelID)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(finalTitle)
                                                    .setContentText(finalMessage)
                                                    .setLargeIcon(largeIcon)
                                                    .setAutoCancel(true)
                                                    .setSound(finalDefaultSoundUri)
                                                    .setContentIntent(contentIntent);
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                            notificationManager.notify(finalNotificationId, finalNotificationBuilder[0].build());
                                        } catch (Exception ec) {
                                            ec.printStackTrace();
                                        }
                                    }
                                });
                    }

                } else {
                    // No "image" key in the data, so the plain notification is posted immediately.
                    Log.d("datanotify", "5");
                    Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelID)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentIntent);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notificationBuilder[0].build());
                }
            } catch (Exception e) {
                // Any exception in the image branch before the load is handed to Glide falls back
                // to the plain notification, with the same id and channel.
                try {
                    Log.d("datanotify", "6");
                    Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelID)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentIntent);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notificationBuilder[0].build());
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
                e.printStackTrace();
            }
            try {
                // The event carries the stored "languageset" preference, or "en" when it was never
                // set.
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("notificationShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            Map<String, String> data = remoteMessage.getData();

            boolean isenable = true;
            try {
                // The "notification" preference defaults to true, so notifications stay on until
                // it is explicitly turned off.
                isenable = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Saves the raw data map as a string under "notifyreceive" before any checks run.
                // It is stored even when nothing is shown, and each message overwrites the last
                // one.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only data messages with a "link" key can produce a notification. Nothing is shown
            // for any other message.
            if (data.containsKey("link") && isenable) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // The same "notification" key is read again just before posting.
                    boolean isnotifyon = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("notification", true);
                    if (isnotifyon) {
                        showNotification(remoteMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
            storeToken(token);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats now as ddHHmmss with Locale.US, so the digits are ASCII and parseInt accepts them.
     * The largest value, 31235959, fits in an int. A leading zero day drops out, so 05 12:00:00
     * gives 5120000. Two calls in the same second return the same id. The method returns 0 only if
     * formatting or parsing throws.
     */
    public int generateNotificationId() {
        final String idPattern = "ddHHmmss";
        int id = 0;
        // day, hour, minute and second of now read as one number
        try {
            Date today = new Date();
            id = Integer.parseInt(new SimpleDateFormat(idPattern, Locale.US).format(today));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    // rounded-corner copy of the bitmap, trimmed by 72px at top and bottom and 12px at the right
    public Bitmap getRoundedBitmap(Bitmap bitmap, int pixels) {

        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            // Source and destination use the same rect, so the image is not scaled, only masked.
            // For a 1000x600 bitmap the rect is (0,72,988,528). The output keeps the full 1000x600
            // size, with transparent bands outside the rect.
            final Rect rect = new Rect(0, 72, bitmap.getWidth() - 12, bitmap.getHeight() - 72);
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps bitmap pixels only inside the opaque rounded rectangle drawn just
            // before.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // The input is recycled, so callers pass a copy and keep their own bitmap usable.
            bitmap.recycle();

            return output;
        } catch (Exception ignore) {
        }
        // Returns null when anything above throws, for example when the bitmap was already
        // recycled.
        return null;
    }

}
