/*
 * Does for the home module's two data-bound layouts what the chat mapper does for its fourteen.
 * getDataBinder maps a resource id through HOME_LAYOUT_IDS to local id 1 or 2, checks the root
 * view's tag, and builds HomeFragmentBinding or HomeMessageItemBinding. getLayoutId and
 * convertBrIdToString read the two nested static tables, which are filled once when the class
 * loads.
 */
package com.garsaren.inspo.business.home.impl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.HomeFragmentBinding;
import unnamed.HomeMessageItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids are 1 and 2; 0 stays free as the missing-key result of SparseIntArray.get.
   */
  private static final int HOME_FRAGMENT_LAYOUT_ID = 1;

  private static final int HOME_MESSAGE_ITEM_LAYOUT_ID = 2;

  private static final SparseIntArray HOME_LAYOUT_IDS = new SparseIntArray(2);

  static {
    HOME_LAYOUT_IDS.put(R.layout.home_fragment, HOME_FRAGMENT_LAYOUT_ID);
    HOME_LAYOUT_IDS.put(R.layout.home_message_item, HOME_MESSAGE_ITEM_LAYOUT_ID);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garsaren.glow.common.resources.DataBinderMapperImpl());
    result.add(new com.garsaren.glow.common.util.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.home_message_item gives 2 and reaches the second case. An id from another
    // module gives 0, and null is returned.
    int localizedLayoutId = HOME_LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  HOME_FRAGMENT_LAYOUT_ID: {
          // Throws instead of returning null when the tag differs, so a wrong view passed for a
          // registered layout fails at once.
          if ("layout/home_fragment_0".equals(tag)) {
            return new HomeFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
        }
        case  HOME_MESSAGE_ITEM_LAYOUT_ID: {
          if ("layout/home_message_item_0".equals(tag)) {
            return new HomeMessageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_message_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Behaves like the single-view overload up to the tag check. No binding is built from an
    // array, so every path that does not throw returns null.
    int localizedLayoutId = HOME_LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = HomeLayoutTagMap.homeTagToLayoutId.get(tag);
    // An unknown or null tag gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = HomeVariableNameMap.homeIdToVariableName.get(localId);
    return tmpVal;
  }

  public static class HomeLayoutTagMap {
    public final static HashMap<String, Integer> homeTagToLayoutId = new HashMap<String, Integer>(2);

    static {
      homeTagToLayoutId.put("layout/home_fragment_0", R.layout.home_fragment);
      homeTagToLayoutId.put("layout/home_message_item_0", R.layout.home_message_item);
    }

    private HomeLayoutTagMap() {}
  }

  public static class HomeVariableNameMap {
    /**
     * Nine names with ids 0 to 8. The set is smaller than the chat table's, so 5 is model here but
     * item there; a name must be looked up through the mapper that produced the id.
     */
    public final static SparseArray<String> homeIdToVariableName = new SparseArray<String>(9);

    static {
      homeIdToVariableName.put(0, "_all");
      homeIdToVariableName.put(1, "isPublic");
      homeIdToVariableName.put(2, "isReviewing");
      homeIdToVariableName.put(3, "isVisible");
      homeIdToVariableName.put(4, "loadError");
      homeIdToVariableName.put(5, "model");
      homeIdToVariableName.put(6, "origin");
      homeIdToVariableName.put(7, "params");
      homeIdToVariableName.put(8, "view");
    }

    private HomeVariableNameMap() {}
  }


}
