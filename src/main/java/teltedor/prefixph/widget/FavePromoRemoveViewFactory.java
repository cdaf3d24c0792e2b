/*
 * Feeds rows to a home-screen collection widget from a cursor over saved promos. The host calls
 * onDataSetChanged right after onCreate and on each refresh. Each call replaces the shared cursor,
 * and getCount, getViewAt and getItemId all read from it. Each row shows a promo code. The row's
 * send button gets a fill-in intent carrying the code and the recipient.
 */
package teltedor.prefixph.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import teltedor.prefixph.Database.PromoDatabase;
import teltedor.prefixph.R;
import teltedor.prefixph.activities.FavePromoWidget;
import teltedor.utils.Utils;

public class FavePromoRemoveViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    private Cursor mCursor;

    private PromoDatabase promoDatabase;
    public FavePromoRemoveViewFactory(Context context, Intent intent) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        // Since we reload the cursor in onDataSetChanged() which gets called immediately after
        // onCreate(), we do nothing here.
    }

    @Override
    public void onDataSetChanged() {
        // Closing the previous cursor before replacing it keeps a refresh from leaking the old
        // query's resources.
        if (mCursor != null) {
            mCursor.close();
        }
        // The query runs under this app's own identity, not the calling process's. The saved token
        // puts the caller's identity back straight after.
        final long token = Binder.clearCallingIdentity();
        // promoDatabase is only set here, so getViewAt relies on a data-set change having run
        // first to look up its column names.
        promoDatabase = new PromoDatabase();

        mCursor = Utils.preFix_db.queryAll(Utils.preFix_db.getReadableDatabase(), promoDatabase.fetchPromos());
        Binder.restoreCallingIdentity(token);
    }

    @Override
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public int getCount() {
        // Before the first load there is no cursor, so the widget shows zero rows rather than
        // failing.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Returns null for the invalid-position marker, for a missing cursor, or when the cursor
        // cannot reach that row, for example position 5 on a 3-row result.
        if (position == AdapterView.INVALID_POSITION || mCursor == null || !mCursor.moveToPosition(position)) {
            return null;
        }
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.fave_promo_widget_list_item);
        rv.setTextViewText(R.id.promoCodeTxt, mCursor.getString(mCursor.getColumnIndex(promoDatabase.getPromoCode_C())));
        // Set the row click behavior.

        Bundle extras = new Bundle();
        // The code and the recipient both come from the current cursor row and travel as extras on
        // the fill-in intent.
        extras.putString(FavePromoWidget.EXTRA_CODE,
                mCursor.getString(mCursor.getColumnIndex(promoDatabase.getPromoCode_C())));
        extras.putString(FavePromoWidget.EXTRA_RECIPIENT,
                mCursor.getString(mCursor.getColumnIndex(promoDatabase.getPromoRecip_C())));

        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        // The ACTION_SEND action lets the click handler tell this send request apart from other
        // intents.
        fillInIntent.setAction(FavePromoWidget.ACTION_SEND);

        rv.setImageViewResource(R.id.sendButton, R.drawable.ic_send_button);
        rv.setOnClickFillInIntent(R.id.sendButton, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row inflates the same list-item layout, so there is one view type.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row's first column as its id when the cursor reaches the row, and falls back to
        // the position otherwise.
        return mCursor.moveToPosition(position) ? mCursor.getLong(0) : position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
