package com.amap.api.maps2d;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amap.api.mapcore2d.e1;
import com.amap.api.mapcore2d.p;

/**
 * Forwards each lifecycle callback to one lazily created map delegate. A RemoteException in a
 * callback is passed to e1.j and swallowed; getMap is the exception.
 */
public class SupportMapFragment extends Fragment {
    public AMap aMap;
    public com.amap.api.interfaces.c mapDelegate;

    /**
     * Returns null while the delegate has no map yet. The first map found is wrapped once, and
     * later calls return that same AMap.
     */
    public AMap getMap() {
        com.amap.api.interfaces.c mapDelegate = getMapDelegate();
        if (mapDelegate == null) {
            return null;
        }
        try {
            // keeps the RemoteException handler below legal for the compiler
            if (false) {
                throw (RemoteException) null;
            }
            com.amap.api.interfaces.a_2 map = mapDelegate.t();
            if (map == null) {
                return null;
            }
            if (aMap == null) {
                aMap = new AMap(map);
            }
            return aMap;
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "getMap");
            // Here the failure is rethrown as the unchecked RuntimeRemoteException, unlike in the lifecycle methods.
            throw new com.amap.api.maps2d.model.RuntimeRemoteException(e);
        }
    }

    /**
     * Created on first use and then reused. The current activity is passed to it on every call,
     * and getActivity() is null while the fragment is detached.
     */
    public com.amap.api.interfaces.c getMapDelegate() {
        if (mapDelegate == null) {
            mapDelegate = new p();
        }
        mapDelegate.v(getActivity());
        return mapDelegate;
    }

    /**
     * Called when the fragment is created.
     * 类似普通Activity的onCreate（）方法，可进行实始化
     *
     * @param savedInstanceState 如果fragment被重新回到某个状态，则savedInstanceState表示这个状态包含的数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the fragment is inflated from a layout.
     * Passes the activity, new map options and the saved state to the map delegate.
     *
     * @param activity    Activity对象
     * @param attrs       AttributeSet对象
     * @param savedInstanceState 如果fragment被重新回到某个状态，则savedInstanceState表示这个状态包含的数据
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs,
                          Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Fresh default MapOptions are passed, so nothing from attrs is applied here.
            getMapDelegate()
                    .u(activity, new MapOptions(), savedInstanceState);
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "onInflate");
        }
    }

    /**
     * Called when the Fragment is no longer resumed.
     * 暂停Fragment
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            getMapDelegate().h();
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "onPause");
        }
    }

    /**
     * Called when the Fragment is resumed.
     * 再次恢复暂停的Fragment
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            getMapDelegate().g();
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "onResume");
        }
    }

    /**
     * Saves the map state into the given bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // The delegate writes its state before super saves the fragment's own state.
            getMapDelegate().r(outState);
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "onSaveInstanceState");
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Called when the fragment is no longer in use. 销毁Fragment
     */
    @Override
    public void onDestroy() {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // The delegate is torn down before the fragment's own onDestroy runs.
            getMapDelegate().j();
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "onDestroy");
        }
        super.onDestroy();
    }

    /**
     * Called when the system is running low on memory; forwards to the map delegate.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            if (false) {
                throw (RemoteException) null;
            }
            getMapDelegate().onLowMemory();
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "onLowMemory");
        }
    }


    /**
     * onCreateView指在对应Activity的onCreate方法中创建子视图布局,如果成功创建，则返回View对象，否则返回null。
     * 没有保存的状态时使用Fragment的参数。
     *
     * @return 如果成功创建，则返回View对象,否则返回null
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Without saved state the fragment arguments are used instead; both can be null.
            if (savedInstanceState == null) {
                savedInstanceState = this.getArguments();
            }
            return getMapDelegate().s(
                    inflater, parent, savedInstanceState);
        } catch (RemoteException e) {
            e1.j(e, "SupportMapFragment", "onCreateView");
        }
        // Reached only after a RemoteException, in which case the fragment has no view.
        return null;
    }

    /**
     * @param arguments 参数
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
