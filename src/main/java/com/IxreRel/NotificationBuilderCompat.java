package com.ixrerel;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Wraps the platform notification builders so one Builder API serves every API level; the
 * implementation is chosen once, when the class loads.
 */
public final class NotificationBuilderCompat {
    private static int unsetValue = -2; 
    private static int unsetFlag = -1;
    private static int flagOngoing = 2;
    private static int flagShowLights = 1;
    private static int flagFullScreen = 128;
    private static int defaultValue = 0;


    private static CompatImpl compatImpl;
    // Pick the builder implementation that the running API level supports
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            compatImpl = new ImplApi16();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // ImplApi13 sets the progress, which the platform builder has from API 14 on
            compatImpl = new ImplApi13();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            compatImpl = new ImplApi11();
        } else {
            compatImpl = new ImplLegacy();
        }
    }
    public static class Builder {

        public CharSequence contentText;

        public CharSequence contentTitle;

        public Bitmap largeIcon;

        RemoteViews tickerView;

        Context context;

        ArrayList<NotificationSpec> actions;

        public PendingIntent contentIntent;

        PendingIntent fullScreenIntent;

        public Notification notification;

        CharSequence contentInfo;

        CharSequence subText;

        int number;

        boolean progressIndeterminate;

        int progressMax;

        int progress;

        boolean showWhen;

        Style style;

        int priority;

        /**
         * Leaves actions and notification null, so build() works only on a Builder made with a
         * Context.
         */
        Builder() {
        }

        public Builder(Context context) {
            actions = new ArrayList<NotificationSpec>();
            this.context = context;

            // Timestamp defaults to creation time, the stream to the default one, and priority to
            // 0.
            notification = new Notification();
            notification.when = System.currentTimeMillis();
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            priority = 0;
        }

        /**
         * Copies the fields kept in n onto a platform builder, turning each flag bit into the
         * matching boolean setter.
         */
        static Notification buildLegacyNotification(
                Context context, Notification n,
                CharSequence contentTitle,
                CharSequence contentText,
                CharSequence contentInfo,
                RemoteViews tickView,
                int number,
                PendingIntent contentIntent,
                PendingIntent fullScreenIntent,
                Bitmap largeIcon
                ) {
            return new Notification.Builder(context)
            .setWhen(n.when)
            .setSmallIcon(n.icon, n.iconLevel)
            .setContent(n.contentView)
            .setTicker(n.tickerText, tickView)
            .setSound(n.sound, n.audioStreamType)
            .setVibrate(n.vibrate)
            .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
            .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
            .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
            .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
            .setDefaults(n.defaults)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentInfo(contentInfo)
            .setContentIntent(contentIntent)
            .setDeleteIntent(n.deleteIntent)
            .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
            .setLargeIcon(largeIcon)
            .setNumber(number)
            .getNotification();
        }

        public final Builder setSmallIcon(int icon) {
            notification.icon = icon;
            return this;
        }

        /**
         * Sets or clears only the bits in mask and leaves every other flag as it was.
         */
        public void setFlag(int mask, boolean value) {
            if (value) {
                notification.flags |= mask;
            } else {
                notification.flags &= ~mask;
            }
        }

        public final Builder setOngoing(boolean ongoing) {
            setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
            return this;
        }

        public final Builder setDeleteIntent(PendingIntent intent) {
            notification.deleteIntent = intent;
            return this;
        }

        public final Builder setSubText(CharSequence text) {
            subText = text;
            return this;
        }

        public final Builder setNumber(int number) {
            this.number = number;
            return this;
        }

        public final Builder setProgress(int max, int progress, boolean indeterminate) {
            progressMax = max;
            this.progress = progress;
            progressIndeterminate = indeterminate;
            return this;
        }

        public final Builder setContent(RemoteViews views) {
            notification.contentView = views;
            return this;
        }

        public final Builder setPriority(int pri) {
            priority = pri;
            return this;
        }

        /**
         * The identity check stops the two-way link with Style.setBuilder from recursing forever.
         * Passing null detaches the style here but not the style's own link.
         */
        public final Builder setStyle(Style style) {
            if (this.style != style) {
                this.style = style;
                if (this.style != null) {
                    this.style.setBuilder(this);
                }
            }
            return this;
        }
        
        /**
         * Output depends on the API level picked in the static block; fields that an
         * implementation does not read are dropped.
         */
        public final Notification build() {
            return compatImpl.build(this);
        }
        
        /**
         * Same result as build().
         */
        @Deprecated
        public final Notification getNotification() {
            return compatImpl.build(this);
        }
        
        public final Builder setWhen(long when) {
            notification.when = when;
            return this;
        }
        
        public final Builder setShowWhen(boolean show) {
            showWhen = show;
            return this;
        }
        
        public final Builder setSmallIcon(int icon, int level) {
            notification.icon = icon;
            notification.iconLevel = level;
            return this;
        }
        
        public final Builder setContentTitle(CharSequence title) {
            contentTitle = title;
            return this;
        }
        
        public final Builder setContentText(CharSequence text) {
            contentText = text;
            return this;
        }
        
        public final Builder setContentInfo(CharSequence info) {
            contentInfo = info;
            return this;
        }
        
        public final Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }
        
        /**
         * The boolean is stored as FLAG_HIGH_PRIORITY, which every build path reads back as the
         * full-screen high-priority argument.
         */
        public final Builder setFullScreenIntent(PendingIntent intent, boolean b) {
            fullScreenIntent = intent;
            setFlag(Notification.FLAG_HIGH_PRIORITY, b);
            return this;
        }
        
        /**
         * tickerView is used only on API 11 and above; the legacy path ignores it.
         */
        public final Builder setTicker(CharSequence tickerText, RemoteViews views) {
            notification.tickerText = tickerText;
            tickerView = views;
            return this;
        }
        
        public final Builder setTicker(CharSequence tickerText) {
            notification.tickerText = tickerText;
            return this;
        }
        
        /**
         * Resets the stream type as well, so a stream set earlier by the two-argument overload is
         * lost.
         */
        public final Builder setSound(Uri sound) {
            notification.sound = sound;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            return this;
        }
        
        public final Builder setSound(Uri sound, int streamType) {
            notification.sound = sound;
            notification.audioStreamType = streamType;
            return this;
        }
        
        public final Builder setVibrate(long[] pattern) {
            notification.vibrate = pattern;
            return this;
        }
        
        /**
         * The lights flag is set only when both durations are nonzero: on 500 and off 1000 sets
         * it, while on 500 and off 0 clears it.
         */
        public final Builder setLights(int argb, int onMs, int offMs) {
            notification.ledARGB = argb;
            notification.ledOnMS = onMs;
            notification.ledOffMS = offMs;
            boolean showLights = notification.ledOnMS != 0 && notification.ledOffMS != 0;
            notification.flags = (notification.flags & ~Notification.FLAG_SHOW_LIGHTS) | 
                    (showLights ? Notification.FLAG_SHOW_LIGHTS : 0);
            return this;
        }
        
        public final Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            setFlag(Notification.FLAG_ONLY_ALERT_ONCE, onlyAlertOnce);
            return this;
        }
        
        public final Builder setAutoCancel(boolean autoCancel) {
            setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
            return this;
        }
        
        public final Builder setLargeIcon(Bitmap icon) {
            largeIcon = icon;
            return this;
        }
        
        /**
         * DEFAULT_LIGHTS turns FLAG_SHOW_LIGHTS on, but defaults without it never turn the flag
         * off.
         */
        public final Builder setDefaults(int defaults) {
            notification.defaults = defaults;
            if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            return this;
        }
        
        /**
         * Actions are kept in the order added and are shown only by the API 16 path.
         */
        public final Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            actions.add(new NotificationSpec(icon, title, intent));
            return this;
        }

    }
    /**
     * Expanded style that lists lines in the order they were added.
     */
    public static final class InboxStyle  extends Style {
        ArrayList<CharSequence>  lines = new ArrayList<CharSequence> ();
        public InboxStyle () {
        }
        public InboxStyle (Builder builder) {
            setBuilder (builder);
        }
        public final InboxStyle  addLine (CharSequence  line) {
            lines.add (line);
            return  this  ;
        }
        public final InboxStyle  setBigContentTitle (CharSequence  title) {
            contentTitle = title;
            return  this  ;
        }
        /**
         * Marks the summary as given even when text is null, so a null summary is still passed on
         * as set.
         */
        public final InboxStyle  setSummaryText (CharSequence  text) {
            summaryText = text;
            hasSummaryText = true;
            return  this  ;
        }
    }
    public static final class BigTextStyle  extends Style {
        CharSequence bigText;
        public BigTextStyle () {
        }
        public BigTextStyle (Builder builder) {
            setBuilder (builder);
        }
        public final BigTextStyle  setBigText  (CharSequence  title) {
            bigText = title;
            return  this  ;
        }
        public final BigTextStyle  setBigContentTitle (CharSequence  title) {
            contentTitle = title;
            return  this  ;
        }
        public final BigTextStyle  setSummaryText (CharSequence  text) {
            summaryText = text;
            hasSummaryText = true;
            return  this  ;
        }
    }
    public static final class BigPictureStyle  extends Style {
        Bitmap bigPicture;
        public BigPictureStyle () {
        }
        public BigPictureStyle (Builder builder) {
            setBuilder (builder);
        }
        public final BigPictureStyle  setBigPicture (Bitmap b) {
            bigPicture = b;
            return  this  ;
        }
        public final BigPictureStyle  setBigContentTitle  (CharSequence  text) {
            contentTitle = text;
            return  this  ;
        }
        public final BigPictureStyle  setSummaryText (CharSequence  text) {
            summaryText = text;
            hasSummaryText = true;
            return  this  ;
        }
    }
    /**
     * Base for expanded styles; only the three subclasses here are recognised by ImplApi16, and
     * any other subclass is ignored at build time.
     */
    public static abstract class Style {
        private Builder builder;
        CharSequence contentTitle;
        CharSequence summaryText;
        boolean hasSummaryText = false;
        /**
         * Links style and builder both ways. The nested call returns at once because this.builder
         * already equals b.
         */
        public final void setBuilder (Builder builder) {
            if (this.builder != builder) {
                this.builder = builder;
                if (this.builder != null) {
                    Builder b = this.builder;
                    if (b.style != this) {
                        b.style = this;
                        if (b.style != null) {
                            b.style.setBuilder(b);
                        }
                    }
                }
            }
        }
        /**
         * Returns null when no builder is attached.
         */
        public final Notification build () {
            Builder b = builder;
            return b != null ? builder.build () : null;
        }
    }
    interface CompatImpl {
        Notification build(Builder b);
    }
    final static class ImplApi16 implements CompatImpl {
        @Override
        public final Notification build(Builder b) {
            NotificationBuilder builder = new NotificationBuilder(
                    b.context, b.notification, b.contentTitle,
                    b.contentText, b.contentInfo, b.tickerView,
                    b.number, b.contentIntent, b.fullScreenIntent,
                    b.largeIcon, b.progressMax, b.progress, b.progressIndeterminate,
                    b.showWhen, b.priority, b.subText);

            // Without a copy of the action list, an action added during this loop would throw a
            // ConcurrentModificationException.
            for (NotificationSpec s : b.actions) {
                builder.addAction(
                        s.icon,
                        s.text,
                        s.intent
                        );
            }

            if (b.style != null) {
                if (b.style instanceof BigTextStyle) {
                    BigTextStyle st = (BigTextStyle)b.style;
                    builder.setBigTextStyle(st.contentTitle, st.hasSummaryText,
                            st.summaryText, st.bigText);
                } else if (b.style instanceof InboxStyle) {
                    InboxStyle st = (InboxStyle) b.style;
                    builder.setInboxStyle(st.contentTitle, st.hasSummaryText,
                            st.summaryText, st.lines);
                } else if (b.style instanceof BigPictureStyle) {
                    BigPictureStyle st = (BigPictureStyle) b.style;
                    builder.setBigPictureStyle(st.contentTitle, st.hasSummaryText,
                            st.summaryText, st.bigPicture);
                }
            }
            return builder.build();
        }
    }
    /**
     * Same as ImplApi11 plus progress; actions and style are not applied.
     */
    final static class ImplApi13 implements CompatImpl {
        @Override
        public final Notification build(Builder b) {
            return new Notification.Builder(b.context)
            .setWhen(b.notification.when)
            .setSmallIcon(b.notification.icon, b.notification.iconLevel)
            .setContent(b.notification.contentView)
            .setTicker(b.notification.tickerText, b.tickerView)
            .setSound(b.notification.sound, b.notification.audioStreamType)
            .setVibrate(b.notification.vibrate)
            .setLights(b.notification.ledARGB, b.notification.ledOnMS,
                    b.notification.ledOffMS)
                    .setOngoing((b.notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((b.notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((b.notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(b.notification.defaults)
                    .setContentTitle(b.contentTitle)
                    .setContentText(b.contentText)
                    .setContentInfo(b.contentInfo)
                    .setContentIntent(b.contentIntent)
                    .setDeleteIntent(b.notification.deleteIntent)
                    .setFullScreenIntent(b.fullScreenIntent, (b.notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(b.largeIcon) 
                    .setNumber(b.number)
                    .setProgress(b.progressMax, b.progress, b.progressIndeterminate)
                    .getNotification();
        }
    }
    /**
     * No progress, actions or style at this level.
     */
    final static class ImplApi11 implements CompatImpl {
        @Override
        public final Notification build(Builder b) {
            return new Notification.Builder(b.context)
            .setWhen(b.notification.when)
            .setSmallIcon(b.notification.icon, b.notification.iconLevel)
            .setContent(b.notification.contentView)
            .setTicker(b.notification.tickerText, b.tickerView)
            .setSound(b.notification.sound, b.notification.audioStreamType)
            .setVibrate(b.notification.vibrate)
            .setLights(b.notification.ledARGB, b.notification.ledOnMS,
                    b.notification.ledOffMS)
                    .setOngoing((b.notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((b.notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((b.notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(b.notification.defaults)
                    .setContentTitle(b.contentTitle)
                    .setContentText(b.contentText)
                    .setContentInfo(b.contentInfo)
                    .setContentIntent(b.contentIntent)
                    .setDeleteIntent(b.notification.deleteIntent)
                    .setFullScreenIntent(b.fullScreenIntent, (b.notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(b.largeIcon) 
                    .setNumber(b.number)
                    .getNotification();
        }
    }
    /**
     * Fills in and returns the Builder's own Notification object, so later builder calls change
     * the result already returned.
     */
    final static class ImplLegacy implements CompatImpl {
        @Override
        public final Notification build(Builder b) {
            Notification result = b.notification;
            result.setLatestEventInfo(b.context, b.contentTitle, b.contentText,
                    b.contentIntent);
            // Any positive priority maps to FLAG_HIGH_PRIORITY; zero and negative leave the flag
            // unchanged.
            if (b.priority > 0) {
                result.flags |= Notification.FLAG_HIGH_PRIORITY;
            }
            return result;
        }
    }
}
