package org.oblarex.batterywidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

public class BatteryAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        int color = Color.WHITE;



        // The placeholder "..." stays on screen until the service redraws the widget.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_m);

        remoteViews.setTextViewText(R.id.battery_level, "...");
        remoteViews.setTextColor(R.id.battery_level, color);
        remoteViews.setImageViewResource(R.id.backgroundImage, R.drawable.transparent);
        Intent intent = new Intent(context, MyBatteryReceiver.class);



        // Starting the service, new or already running, makes it draw the current battery state
        // from the sticky battery broadcast, so the real level replaces the placeholder right away.
        context.startService(intent);

        ComponentName myComponentName = new ComponentName(context, BatteryAppWidgetProvider.class);

        // Updating by ComponentName pushes these views to every widget of this provider at once.
        appWidgetManager.updateAppWidget(myComponentName, remoteViews);

    }
}
