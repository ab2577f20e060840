/*
 * Base fragment that logs lifecycle events and keeps its hidden state across recreation. It owns a
 * handler, created in onCreateView and cleared in onDestroy, that forwards each message to the
 * subclass hook HandlerDispatch. The handler refers to the fragment only weakly, so queued
 * messages don't keep a destroyed fragment in memory. Subclasses must assign rootView themselves
 * before the findViewById helper can work.
 */
package com.evrinia.gold.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrinia.gold.utils.LogUtils;

import java.lang.ref.WeakReference;

public class BaseFragment extends Fragment {
    protected Myhandler mMyhandler;
    protected String TAG=getClass().getSimpleName();
    protected View rootView;
    /**
     * Bundle key under which onSaveInstanceState stores isHidden() and onCreate reads it back.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    protected long mLastClickTime;

    @Override
    public void onDestroy() {
        // A null token removes every callback and message still queued on the handler.
        if(mMyhandler!=null){
            mMyhandler.removeCallbacksAndMessages(null);
        }
        LogE("onDestroy:" + getClass() );
        super.onDestroy();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, reapplies the saved hidden flag with a show or hide transaction, so
        // the fragment comes back with the visibility it had.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogE("onCreateView:" + getClass() );
        TAG=this.getClass().toString();
        // A new handler on each onCreateView, bound to the looper of the calling thread. It is
        // null before the first onCreateView, which is why onDestroy checks it.
        mMyhandler = new Myhandler(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        LogE("onResume:"+getClass());
        super.onResume();
    }

    @Override
    public void onStop() {
        LogE("onStop:"+getClass());
        super.onStop();
    }
    public Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above opens the app details settings screen with a package URI. Older versions
        // fall back to the InstalledAppDetails component, with the package name as an extra.
        // getActivity() is dereferenced, so call this only while the fragment is attached.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        return localIntent;
    }
protected void LogE(String mMsg)
{
     LogUtils.LogE(mMsg);
}
    /**
     * Empty hook for subclasses. The handler calls it for every message it dispatches, passing the
     * fragment again.
     */
    protected void HandlerDispatch(Message msg,BaseFragment mFragment)
    {

    }
    protected  static class Myhandler extends Handler {
        private WeakReference<BaseFragment> mReference;

        public Myhandler(BaseFragment mFragment) {
            super();
            mReference = new WeakReference<BaseFragment>(mFragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Normal handling runs first. Then the message goes to the fragment, but only if the
            // fragment has not been garbage collected.
            super.dispatchMessage(msg);
            BaseFragment mFragment = mReference.get();
            if (mFragment != null) {
                mFragment.HandlerDispatch(msg,mFragment);
            }
        }

    }
    /**
     * 根据 findViewById 方便查询
     * @param resId
     * @return
     */
    protected <T extends View> T findViewById(int resId) {
        // Returns null until a subclass assigns rootView.
        if (rootView!=null){
            return (T) rootView.findViewById(resId);
        }

        return null;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogE("onHiddenChanged:"+getClass()+"---"+hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogE("setUserVisibleHint:"+getClass()+"---"+isVisibleToUser);
    }
}
