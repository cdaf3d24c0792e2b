/*
 * Hands the widget host a fresh promo row factory, built on the application context and the
 * request intent.
 */
package teltedor.prefixph.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FavePromoRemoteService  extends RemoteViewsService{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FavePromoRemoveViewFactory(getApplicationContext(), intent);
    }

}
