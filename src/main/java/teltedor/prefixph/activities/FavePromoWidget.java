package teltedor.prefixph.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import teltedor.prefixph.R;
import teltedor.prefixph.widget.FavePromoRemoteService;

/**
 * Widget listing favorite promos supplied by FavePromoRemoteService. Tapping a row broadcasts back
 * to this provider, which opens an SMS composer.
 */
public class FavePromoWidget extends AppWidgetProvider {

    public static final String ACTION_SEND = "teltedor.prefix.widget.ACTION_SEND";
    public static final String EXTRA_RECIPIENT = "teltedor.prefix.widget.EXTRA_RECIPIENT";
    public static final String EXTRA_CODE = "teltedor.prefix.widget.EXTRA_PROMOCODE";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int i = 0; i < appWidgetIds.length; i++) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.fave_promo_collection_widget);

            // Initiate this widget's list and set the service as the adapter to the widget
            Intent remoteIntent = new Intent(context, FavePromoRemoteService.class);
            rv.setRemoteAdapter(R.id.widgetListView, remoteIntent);

            // Set the empty view of the lists, won't be able to tap with this
            rv.setEmptyView(R.id.widgetListView, R.id.emptyDataView);

            //Open the launcher of the application upon clicking on the app icon
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            homeIntent.setComponent(new ComponentName(context.getPackageName(),
                    SplashActivity.class.getName()));
            rv.setOnClickPendingIntent(R.id.widgetAppIcon,PendingIntent.
                    getActivity(context,0,homeIntent,0));

            // Set up a pending intent on the list template for sending an SMS message
            Intent templateIntent = new Intent(context, FavePromoWidget.class);
            templateIntent.setAction(FavePromoWidget.ACTION_SEND);
            // The data URI is built from the intent itself before any data is set. PendingIntent
            // matching compares action, data and component, so every widget instance shares this
            // one template.
            templateIntent.setData(Uri.parse(templateIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // Row clicks are merged into this template and arrive in onReceive as ACTION_SEND.
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent across widgets and updates.
            PendingIntent sendTemplate = PendingIntent.getBroadcast(context, 0, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Set the smsto template, and send the messages accordingly.
            rv.setPendingIntentTemplate(R.id.widgetListView, sendTemplate);


            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }

        super.onUpdate(context,appWidgetManager,appWidgetIds);


    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // ACTION_SEND reads both extras from the clicked row: the recipient becomes the smsto:
        // address, and the code becomes the message body.
        if (intent.getAction().equals(ACTION_SEND)) {
            System.out.println("Sending message");
            Intent messageIntent;
            messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +
                    intent.getExtras().get(EXTRA_RECIPIENT)));
            messageIntent.putExtra("sms_body", intent.getExtras().get(EXTRA_CODE).toString());
            // Starting an activity from a receiver context, which is not an activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(messageIntent);
        } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            System.out.println("Time to update the widget");
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, FavePromoWidget.class);
            // Refreshes the list data of every instance. The super call below still routes this
            // broadcast to onUpdate.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.widgetListView);
        } else {
            System.out.println("");
        }
        // Always called, so the AppWidgetProvider callbacks such as onUpdate and onEnabled still
        // run. Actions it does not know, such as ACTION_SEND, are ignored there.
        super.onReceive(context, intent);

    }

    @Override
    public void onEnabled(Context context) {
        // Notify AppWidgetManager that data has been changed.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Runs when the first instance is placed and refreshes list data for whatever ids are
        // already registered.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context,FavePromoWidget.class));
        for (int id : ids) {
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(id, R.id.widgetListView);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
