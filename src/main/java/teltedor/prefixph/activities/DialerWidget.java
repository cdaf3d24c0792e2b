/*
 * Home-screen widget provider whose only work happens on update: every widget gets a layout whose
 * dialer button opens DialerWidgetSplash through a pending activity intent.
 */
package teltedor.prefixph.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import teltedor.prefixph.R;

public class DialerWidget extends AppWidgetProvider {






    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(),R.layout.dialer_widget);
            Intent splashIntent = new Intent(context, DialerWidgetSplash.class);
            // Request code 0 with no flags means repeated updates get the same pending intent
            // back; that is harmless here because the intent carries no per-widget data.
            PendingIntent widgetDialerPendingIntent =
                    PendingIntent.getActivity(context,0,splashIntent,0);
            remoteViews.setOnClickPendingIntent(R.id.dialerButton,widgetDialerPendingIntent);
            // A single call applies the same views to every id passed in, so all instances share
            // one click target.
            appWidgetManager.updateAppWidget(appWidgetIds,remoteViews);

    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
