package app.search;

import android.os.SystemClock;

import androidx.appcompat.view.menu.CascadingMenuPopup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.emoji2.text.EmojiCompat;

import android.view.MenuItem;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The library roles of TypedDelegate that reach into androidx internals: appcompat's
 * ActionMenuPresenter popup callback and CascadingMenuPopup hover listener, and emoji2's
 * EmojiCompatInitializer background loader. Those classes and members are package-private or
 * private in appcompat 1.6.1 and emoji2 1.4.0 (CascadingMenuPopup, its CascadingMenuInfo and hover
 * Runnable, ActionMenuPresenter.mMenu, ConcurrencyHelpers' thread factory, BackgroundDefaultLoader's
 * doLoad), so this file cannot compile against the served libraries and stays out of the build.
 * No code of the kit reaches these roles.
 */
public final class MenuPopupRoles implements EmojiCompat.MetadataRepoLoader, MenuItemHoverListener, MenuPresenter.Callback {
    public final int type;
    public Object delegate;

    public MenuPopupRoles(int i, Object delegate) {
        this.type = i;
        this.delegate = delegate;
    }

    /**
     * Closing a submenu closes the whole tree from its root first. The handler's callback, if set,
     * is then told.
     */
    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean z) {
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((ActionMenuPresenter) delegate).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menu, z);
        }
    }

    /**
     * Cancels hover tasks that onItemHoverEnter posted with this menu as token, so a delayed submenu
     * switch does not fire after the pointer leaves.
     */
    @Override
    public final void onItemHoverExit(MenuBuilder menu, MenuItem item) {
        ((CascadingMenuPopup) delegate).mSubMenuHoverHandler.removeCallbacksAndMessages(menu);
    }

    /**
     * Loads on at most one worker thread, created on demand. Core size 0 plus core timeout means
     * the thread exits after 15 s idle instead of lingering. The task receives this instance, the
     * executor and the pool.
     */
    @Override
    public final void load(EmojiCompat.MetadataRepoLoaderCallback sqlExecutor) {
        final androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.emoji2.text.j_2(this, sqlExecutor, threadPoolExecutor));
    }

    @Override
    public final void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
        CascadingMenuPopup.CascadingMenuInfo nextInfo;
        CascadingMenuPopup popup = ((CascadingMenuPopup) delegate);
        // Every pending hover task is cancelled, even if the menu turns out not to be shown.
        popup.mSubMenuHoverHandler.removeCallbacksAndMessages(null);
        List arraylist = popup.mShowingMenus;
        int i = 0;
        int size = arraylist.size();
        // Searches shown menus by identity, not equals. The index is -1 when the menu is absent.
        while (true) {
            if (i < size) {
                if (menu == ((CascadingMenuPopup.CascadingMenuInfo) arraylist.get(i)).menu) {
                    break;
                } else {
                    i++;
                }
            } else {
                i = -1;
                break;
            }
        }
        if (i == -1) {
            return;
        }
        // The next deeper shown menu, or null when the hovered one is the last.
        if (i + 1 < arraylist.size()) {
            nextInfo = (CascadingMenuPopup.CascadingMenuInfo) arraylist.get(i + 1);
        } else {
            nextInfo = null;
        }
        HoverEnterTask hoverEnterTask = new HoverEnterTask(this, nextInfo, item, menu);
        // Runs 200 ms from now on the uptime clock, which stops during deep sleep. Tagging it with
        // the menu lets onItemHoverExit cancel it.
        long uptimeMillis = SystemClock.uptimeMillis() + 200;
        popup.mSubMenuHoverHandler.postAtTime(hoverEnterTask, menu, uptimeMillis);
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        ActionMenuPresenter menuHandler = (ActionMenuPresenter) delegate;
        // The handler's own root menu is never reported as a submenu open.
        if (menu == menuHandler.mMenu) {
            return false;
        }
        menuHandler.mOpenSubMenuId = ((SubMenuBuilder) menu).getItem().getItemId();
        menuHandler.getClass();
        MenuPresenter.Callback callback = menuHandler.getCallback();
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }
}
