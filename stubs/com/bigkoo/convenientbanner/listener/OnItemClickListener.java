// Stand-in for the ConvenientBanner library (not available here): told the position of a clicked page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
