/*
 * Operations for a host that adds a fragment at a position through a FragmentManager, switches to
 * or shows pages, and dismisses itself.
 */
package com.lorrovia.sdk.ubform.sdk.banner.contract;

import androidx.fragment.app.FragmentManager;

import com.lorrovia.sdk.ubform.sdk.page.model.Page;

public interface BannerContract {

    void setCurrentPage(int position);

    void addFragment(FragmentManager fragment, int position);

    void dismiss();

    void showPage(Page page);
}
