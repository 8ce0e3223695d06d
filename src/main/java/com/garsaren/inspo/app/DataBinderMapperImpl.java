/*
 * Maps the app module's single data-bound layout, main_privacy_dialog, from its resource id or
 * root-view tag to its binding class, and maps binding variable ids to names. getDataBinder turns
 * the resource id into a local id through LAYOUT_IDS, checks the root view's tag, and builds
 * MainPrivacyDialogBinding. getLayoutId and convertBrIdToString read the two nested static tables.
 * All tables are filled once in static initializers and are only read after that.
 * collectDependencies lists the library and business-module mappers, including the chat and home
 * mappers defined below.
 */
package com.garsaren.inspo.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.MainPrivacyDialogBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, so the 0 that SparseIntArray.get returns for a missing key can mean "not
   * a layout of this module".
   */
  private static final int MAIN_PRIVACY_DIALOG_LAYOUT_ID = 1;

  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

  static {
    LAYOUT_IDS.put(R.layout.main_privacy_dialog, MAIN_PRIVACY_DIALOG_LAYOUT_ID);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 9 matches the nine adds. Each call returns new mapper instances, among them
    // the chat and home mappers defined below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garsaren.glow.common.resources.DataBinderMapperImpl());
    result.add(new com.garsaren.glow.common.util.DataBinderMapperImpl());
    result.add(new com.garsaren.inspo.business.chat.impl.DataBinderMapperImpl());
    result.add(new com.garsaren.inspo.business.home.impl.DataBinderMapperImpl());
    result.add(new com.garsaren.inspo.business.setting.impl.DataBinderMapperImpl());
    result.add(new com.garsaren.inspo.business.share.impl.DataBinderMapperImpl());
    result.add(new com.garsaren.inspo.business.user.impl.DataBinderMapperImpl());
    result.add(new com.garsaren.inspo.business.web.impl.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.main_privacy_dialog gives 1 and reaches the switch. Any other id gives 0,
    // and the method returns null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  MAIN_PRIVACY_DIALOG_LAYOUT_ID: {
          // The tag must match exactly; on a mismatch the IllegalArgumentException below is thrown
          // instead of null being returned.
          if ("layout/main_privacy_dialog_0".equals(tag)) {
            return new MainPrivacyDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main_privacy_dialog is invalid. Received: " + tag);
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
    // No case builds a binding from several root views, so a registered layout with a tagged first
    // view still returns null. The only effect of a match is the null-tag exception.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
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
    // An unknown tag gives 0, the same value returned for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 11.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/main_privacy_dialog_0", R.layout.main_privacy_dialog);
    }

    private InnerLayoutIdLookup() {}
  }

  public static class InnerBrLookup {
    /**
     * These ids differ from the chat module's table: here 9 is originTitle, there 9 is params. An
     * id is therefore only meaningful to the mapper that issued it. The capacity of 12 matches the
     * entries.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "containerModel");
      sKeys.put(2, "isPublic");
      sKeys.put(3, "isReviewing");
      sKeys.put(4, "isVisible");
      sKeys.put(5, "item");
      sKeys.put(6, "loadError");
      sKeys.put(7, "model");
      sKeys.put(8, "origin");
      sKeys.put(9, "originTitle");
      sKeys.put(10, "params");
      sKeys.put(11, "view");
    }

    private InnerBrLookup() {}
  }


}
