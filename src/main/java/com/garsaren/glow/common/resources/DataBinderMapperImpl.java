/*
 * Answers data-binding lookups for a module that has no bound layouts of its own. LAYOUT_IDS and
 * LAYOUT_TAG_IDS are both empty, so getDataBinder returns null for every resource id and
 * getLayoutId returns 0 for every tag, while convertBrIdToString knows only id 0.
 * collectDependencies passes lookups on to the base adapters mapper.
 */
package com.garsaren.glow.common.resources;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty, so get returns its default of 0 for any resId, and the tag checks in both getDataBinder
   * overloads are never entered.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(0);

  public static class LayoutTagIds {

    public static final HashMap<String, Integer> LAYOUT_TAG_IDS = new HashMap<>(0);

    private LayoutTagIds() {
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0.
    return ResourceViewNames.VIEW_PROPERTY_NAMES.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int resId) {
    int localizedLayoutId = LAYOUT_IDS.get(resId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int resId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(resId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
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
    Integer tmpVal = LayoutTagIds.LAYOUT_TAG_IDS.get(tag);
    // Unknown tags, which here means every non-null tag, map to 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class ResourceViewNames {

    public static final SparseArray<String> VIEW_PROPERTY_NAMES = new SparseArray<String>(1);

    static {
      VIEW_PROPERTY_NAMES.put(0, "_all");
    }

    private ResourceViewNames() {
    }
  }
}
