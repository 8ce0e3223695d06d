/*
 * Resolves data-binding objects for thirteen common_* layouts. getDataBinder maps a layout
 * resource id through LAYOUT_IDS to a local index from 1 to 13, checks that the root view's tag is
 * the matching "layout/<name>_0" string, and constructs the matching BindingImpl. getLayoutId goes
 * the other way, from tag to resource id, through LAYOUT_TAG_IDS. convertBrIdToString turns
 * property ids 0 to 8 into names. collectDependencies adds the base adapters mapper and the
 * resources-module mapper. The constants, both tables and the switch must stay in step: a new
 * layout needs a constant, a LAYOUT_IDS entry, a case and a LAYOUT_TAG_IDS entry.
 */
package com.garsaren.glow.common.util;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CommonActionMoreItemBindingImpl;
import unnamed.CommonChatWithNpcBindingImpl;
import unnamed.CommonConfirmDialogBindingImpl;
import unnamed.CommonErrorDialogBindingImpl;
import unnamed.CommonErrorViewBindingImpl;
import unnamed.CommonGuidePopupBindingImpl;
import unnamed.CommonInfoDoubleButtonDialogBindingImpl;
import unnamed.CommonInfoSingleButtonDialogBindingImpl;
import unnamed.CommonInfoTripleButtonDialogBindingImpl;
import unnamed.CommonListLoadmoreItemLayoutBindingImpl;
import unnamed.CommonLoadingViewBindingImpl;
import unnamed.CommonOriginTagLayoutBindingImpl;
import unnamed.CommonOriginTagWithPermissionLayoutBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for an unknown resource id, and
   * getDataBinder reads 0 as a layout outside this table. An index of 0 could not be told apart
   * from a miss.
   */
  private static final int LAYOUT_ACTIONMOREITEM = 1;

  private static final int LAYOUT_CHATWITHNPC = 2;

  private static final int LAYOUT_CONFIRMDIALOG = 3;

  private static final int LAYOUT_ERRORDIALOG = 4;

  private static final int LAYOUT_ERRORVIEW = 5;

  private static final int LAYOUT_GUIDEPOPUP = 6;

  private static final int LAYOUT_INFODOUBLEBUTTONDIALOG = 7;

  private static final int LAYOUT_INFOSINGLEBUTTONDIALOG = 8;

  private static final int LAYOUT_INFOTRIPLEBUTTONDIALOG = 9;

  private static final int LAYOUT_LISTLOADMOREITEMLAYOUT = 10;

  private static final int LAYOUT_LOADINGVIEW = 11;

  private static final int LAYOUT_ORIGINTAGLAYOUT = 12;

  private static final int LAYOUT_ORIGINTAGWITHPERMISSIONLAYOUT = 13;

  /**
   * Keys are R.layout ids and values are the local indices above. The capacity of 13 matches the
   * number of entries put in the static block.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(13);

  static {
    LAYOUT_IDS.put(R.layout.common_action_more_item, LAYOUT_ACTIONMOREITEM);
    LAYOUT_IDS.put(R.layout.common_chat_with_npc, LAYOUT_CHATWITHNPC);
    LAYOUT_IDS.put(R.layout.common_confirm_dialog, LAYOUT_CONFIRMDIALOG);
    LAYOUT_IDS.put(R.layout.common_error_dialog, LAYOUT_ERRORDIALOG);
    LAYOUT_IDS.put(R.layout.common_error_view, LAYOUT_ERRORVIEW);
    LAYOUT_IDS.put(R.layout.common_guide_popup, LAYOUT_GUIDEPOPUP);
    LAYOUT_IDS.put(R.layout.common_info_double_button_dialog, LAYOUT_INFODOUBLEBUTTONDIALOG);
    LAYOUT_IDS.put(R.layout.common_info_single_button_dialog, LAYOUT_INFOSINGLEBUTTONDIALOG);
    LAYOUT_IDS.put(R.layout.common_info_triple_button_dialog, LAYOUT_INFOTRIPLEBUTTONDIALOG);
    LAYOUT_IDS.put(R.layout.common_list_loadmore_item_layout, LAYOUT_LISTLOADMOREITEMLAYOUT);
    LAYOUT_IDS.put(R.layout.common_loading_view, LAYOUT_LOADINGVIEW);
    LAYOUT_IDS.put(R.layout.common_origin_tag_layout, LAYOUT_ORIGINTAGLAYOUT);
    LAYOUT_IDS.put(R.layout.common_origin_tag_with_permission_layout, LAYOUT_ORIGINTAGWITHPERMISSIONLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Two dependencies, the base adapters mapper first and then the resources-module mapper, which
    // has no layouts of its own.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garsaren.glow.common.resources.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 8.
    return ViewPropertyNames.VIEW_PROPERTY_NAMES.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int resId) {
    // For example, an id not in the table gives 0 and returns null without reading the tag.
    // R.layout.common_error_view gives 5, and the view's tag must then equal
    // "layout/common_error_view_0".
    int localizedLayoutId = LAYOUT_IDS.get(resId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        // A known layout whose root has no tag throws instead of returning null, so an untagged
        // root is not mistaken for an unknown layout.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals. A tag of another type or with a different suffix
      // falls through to an IllegalArgumentException that names the layout and the tag received.
      switch (localizedLayoutId) {
      case LAYOUT_ACTIONMOREITEM: {
        if ("layout/common_action_more_item_0".equals(tag)) {
          return new CommonActionMoreItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_action_more_item is invalid. Received: " + tag);
      }
      case LAYOUT_CHATWITHNPC: {
        if ("layout/common_chat_with_npc_0".equals(tag)) {
          return new CommonChatWithNpcBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_chat_with_npc is invalid. Received: " + tag);
      }
      case LAYOUT_CONFIRMDIALOG: {
        if ("layout/common_confirm_dialog_0".equals(tag)) {
          return new CommonConfirmDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_confirm_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_ERRORDIALOG: {
        if ("layout/common_error_dialog_0".equals(tag)) {
          return new CommonErrorDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_error_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_ERRORVIEW: {
        if ("layout/common_error_view_0".equals(tag)) {
          return new CommonErrorViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_error_view is invalid. Received: " + tag);
      }
      case LAYOUT_GUIDEPOPUP: {
        if ("layout/common_guide_popup_0".equals(tag)) {
          return new CommonGuidePopupBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_guide_popup is invalid. Received: " + tag);
      }
      case LAYOUT_INFODOUBLEBUTTONDIALOG: {
        if ("layout/common_info_double_button_dialog_0".equals(tag)) {
          return new CommonInfoDoubleButtonDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_info_double_button_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_INFOSINGLEBUTTONDIALOG: {
        if ("layout/common_info_single_button_dialog_0".equals(tag)) {
          return new CommonInfoSingleButtonDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_info_single_button_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_INFOTRIPLEBUTTONDIALOG: {
        if ("layout/common_info_triple_button_dialog_0".equals(tag)) {
          return new CommonInfoTripleButtonDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_info_triple_button_dialog is invalid. Received: " + tag);
      }
      case LAYOUT_LISTLOADMOREITEMLAYOUT: {
        if ("layout/common_list_loadmore_item_layout_0".equals(tag)) {
          return new CommonListLoadmoreItemLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_list_loadmore_item_layout is invalid. Received: " + tag);
      }
      case LAYOUT_LOADINGVIEW: {
        if ("layout/common_loading_view_0".equals(tag)) {
          return new CommonLoadingViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_loading_view is invalid. Received: " + tag);
      }
      case LAYOUT_ORIGINTAGLAYOUT: {
        if ("layout/common_origin_tag_layout_0".equals(tag)) {
          return new CommonOriginTagLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_origin_tag_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ORIGINTAGWITHPERMISSIONLAYOUT: {
        if ("layout/common_origin_tag_with_permission_layout_0".equals(tag)) {
          return new CommonOriginTagWithPermissionLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_origin_tag_with_permission_layout is invalid. Received: " + tag);
      }
      }
    }
    // Reached only when resId is not in LAYOUT_IDS, because each index from 1 to 13 has a case
    // that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int resId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(resId);
    // For a known layout, only the first view's tag is checked, and the method then still returns
    // null. No layout here gets a binding from a view array.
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
      // A null tag gets the same 0 as an unknown one.
      return 0;
    }
    // For example, "layout/common_loading_view_0" gives R.layout.common_loading_view, and any tag
    // not in the map gives null and then 0.
    Integer tmpVal = LayoutTagIds.LAYOUT_TAG_IDS.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class ViewPropertyNames {

    /**
     * Ids 0 to 8 index the property names in alphabetical order, with "_all" at 0. Capacity 9
     * matches the entries put in the static block.
     */
    public static final SparseArray<String> VIEW_PROPERTY_NAMES = new SparseArray<String>(9);

    static {
      VIEW_PROPERTY_NAMES.put(0, "_all");
      VIEW_PROPERTY_NAMES.put(1, "isPublic");
      VIEW_PROPERTY_NAMES.put(2, "isReviewing");
      VIEW_PROPERTY_NAMES.put(3, "isVisible");
      VIEW_PROPERTY_NAMES.put(4, "loadError");
      VIEW_PROPERTY_NAMES.put(5, "model");
      VIEW_PROPERTY_NAMES.put(6, "origin");
      VIEW_PROPERTY_NAMES.put(7, "params");
      VIEW_PROPERTY_NAMES.put(8, "view");
    }

    private ViewPropertyNames() {
    }
  }

  public static class LayoutTagIds {

    /**
     * Keys are the same tag strings the switch in getDataBinder compares, and values are R.layout
     * ids. So LAYOUT_IDS.get(getLayoutId(tag)) yields the local index for any listed tag.
     */
    public static final HashMap<String, Integer> LAYOUT_TAG_IDS = new HashMap<>(13);

    static {
      LAYOUT_TAG_IDS.put("layout/common_action_more_item_0", R.layout.common_action_more_item);
      LAYOUT_TAG_IDS.put("layout/common_chat_with_npc_0", R.layout.common_chat_with_npc);
      LAYOUT_TAG_IDS.put("layout/common_confirm_dialog_0", R.layout.common_confirm_dialog);
      LAYOUT_TAG_IDS.put("layout/common_error_dialog_0", R.layout.common_error_dialog);
      LAYOUT_TAG_IDS.put("layout/common_error_view_0", R.layout.common_error_view);
      LAYOUT_TAG_IDS.put("layout/common_guide_popup_0", R.layout.common_guide_popup);
      LAYOUT_TAG_IDS.put("layout/common_info_double_button_dialog_0", R.layout.common_info_double_button_dialog);
      LAYOUT_TAG_IDS.put("layout/common_info_single_button_dialog_0", R.layout.common_info_single_button_dialog);
      LAYOUT_TAG_IDS.put("layout/common_info_triple_button_dialog_0", R.layout.common_info_triple_button_dialog);
      LAYOUT_TAG_IDS.put("layout/common_list_loadmore_item_layout_0", R.layout.common_list_loadmore_item_layout);
      LAYOUT_TAG_IDS.put("layout/common_loading_view_0", R.layout.common_loading_view);
      LAYOUT_TAG_IDS.put("layout/common_origin_tag_layout_0", R.layout.common_origin_tag_layout);
      LAYOUT_TAG_IDS.put("layout/common_origin_tag_with_permission_layout_0", R.layout.common_origin_tag_with_permission_layout);
    }

    private LayoutTagIds() {
    }
  }
}
