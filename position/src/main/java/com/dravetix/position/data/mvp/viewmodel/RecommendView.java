/*
 * Screen interface that adds nothing beyond the shared BaseView callbacks.
 */
package com.dravetix.position.data.mvp.viewmodel;

import com.dravetix.position.data.mvp.BaseView;

public interface RecommendView extends BaseView {


}
