package com.telmevik.imageselector;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int cropImageStyle=0x7f0100e2;
        public static final int highlightColor=0x7f0100e3;
        public static final int showThirds=0x7f0100e4;
        public static final int showCircle=0x7f0100e5;
        public static final int showHandles=0x7f0100e6;
    }
    public static final class color {
        public static final int crop__button_bar=0x7f08006b;
        public static final int crop__button_text=0x7f08006c;
        public static final int crop__selector_pressed=0x7f08006d;
        public static final int crop__selector_focused=0x7f08006e;
        public static final int default_text_color=0x7f0800ab;
        public static final int folder_text_color=0x7f0800ac;
    }
    public static final class dimen {
        public static final int folder_cover_size=0x7f090073;
        public static final int space_size=0x7f090072;
        public static final int image_size=0x7f090071;
        public static final int crop__bar_height=0x7f090074;
    }
    public static final class drawable {
        public static final int asv=0x7f020050;
        public static final int asy=0x7f020051;
        public static final int btn_back=0x7f020055;
        public static final int btn_selected=0x7f02005b;
        public static final int btn_unselected=0x7f02005f;
        public static final int action_btn=0x7f02003b;
        public static final int default_error=0x7f02008c;
        public static final int ic_menu_back=0x7f0200b0;
        public static final int crop__divider=0x7f02007f;
        public static final int crop__ic_cancel=0x7f020080;
        public static final int crop__ic_done=0x7f020081;
        public static final int crop__selectable_background=0x7f020082;
        public static final int crop__texture=0x7f020083;
        public static final int crop__tile=0x7f020084;
        public static final int default_check=0x7f020088;
        public static final int default_check_s=0x7f020089;
        public static final int selector_indicator=0x7f020196;
        public static final int text_indicator=0x7f0201a8;
    }
    public static final class id {
        public static final int always=0x7f0d006a;
        public static final int changing=0x7f0d0074;
        public static final int never=0x7f0d006d;
        public static final int crop_image=0x7f0d0204;
        public static final int done_cancel_bar=0x7f0d0203;
        public static final int btn_cancel=0x7f0d0205;
        public static final int btn_done=0x7f0d0206;
        public static final int name=0x7f0d02c9;
        public static final int cover=0x7f0d02c7;
        public static final int grid=0x7f0d0283;
        public static final int timeline_area=0x7f0d0284;
        public static final int footer=0x7f0d0285;
        public static final int image_grid=0x7f0d010c;
        public static final int checkmark=0x7f0d02cc;
        public static final int mask=0x7f0d02cb;
        public static final int image=0x7f0d0085;
        public static final int indicator=0x7f0d02c8;
        public static final int size=0x7f0d02ca;
        public static final int category_btn=0x7f0d0286;
        public static final int preview=0x7f0d0287;
        public static final int btn_back=0x7f0d01f8;
        public static final int commit=0x7f0d01f9;
    }
    public static final class layout {
        public static final int fragment_multi_image=0x7f03007f;
        public static final int list_item_camera=0x7f03009d;
        public static final int list_item_folder=0x7f0300a0;
        public static final int list_item_image=0x7f0300a1;
        public static final int activity_default=0x7f03002d;
        public static final int cmp_customer_actionbar=0x7f030059;
        public static final int crop__activity_crop=0x7f03005e;
        public static final int crop__layout_done_cancel=0x7f03005f;
    }
    public static final class string {
        public static final int lib_name=0x7f0600e7;
        public static final int crop__pick_error=0x7f0600ee;
        public static final int crop__saving=0x7f0600ec;
        public static final int crop__wait=0x7f0600ed;
        public static final int crop__done=0x7f0600ef;
        public static final int crop__cancel=0x7f0600f0;
        public static final int folder_all=0x7f0600e8;
        public static final int msg_amount_limit=0x7f0600eb;
        public static final int msg_no_camera=0x7f0600ea;
        public static final int preview=0x7f0600e9;
    }
    public static final class style {
        public static final int Crop_DoneCancelBar=0x7f07015d;
        public static final int Crop_ActionButton=0x7f07015e;
        public static final int Crop_ActionButtonText_Done=0x7f070160;
        public static final int Crop=0x7f07015c;
        public static final int Crop_ActionButtonText=0x7f07015f;
        public static final int Crop_ActionButtonText_Cancel=0x7f070161;
    }
    /**
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #CropImageView_highlightColor com.telmevik.imageselector:highlightColor}</code></td><td></td></tr>
     <tr><td><code>{@link #CropImageView_showCircle com.telmevik.imageselector:showCircle}</code></td><td></td></tr>
     <tr><td><code>{@link #CropImageView_showHandles com.telmevik.imageselector:showHandles}</code></td><td></td></tr>
     <tr><td><code>{@link #CropImageView_showThirds com.telmevik.imageselector:showThirds}</code></td><td></td></tr>
     </table>
     @see #CropImageView_highlightColor
     @see #CropImageView_showCircle
     @see #CropImageView_showHandles
     @see #CropImageView_showThirds
     */
    public static final class styleable {
        /**
          <p>This symbol is the offset where the {@link com.telmevik.imageselector.R.attr#highlightColor}
          attribute's value can be found in the {@link #CropImageView} array.
          @attr name com.telmevik.imageselector:highlightColor
        */
        public static final int CropImageView_highlightColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.telmevik.imageselector.R.attr#showCircle}
          attribute's value can be found in the {@link #CropImageView} array.
          @attr name com.telmevik.imageselector:showCircle
        */
        public static final int CropImageView_showCircle = 2;
        /**
          <p>This symbol is the offset where the {@link com.telmevik.imageselector.R.attr#showHandles}
          attribute's value can be found in the {@link #CropImageView} array.
          @attr name com.telmevik.imageselector:showHandles
        */
        public static final int CropImageView_showHandles = 3;
        /**
          <p>This symbol is the offset where the {@link com.telmevik.imageselector.R.attr#showThirds}
          attribute's value can be found in the {@link #CropImageView} array.
          @attr name com.telmevik.imageselector:showThirds
        */
        public static final int CropImageView_showThirds = 1;
        /** Attributes that can be used with a CropImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CropImageView_highlightColor com.telmevik.imageselector:highlightColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CropImageView_showCircle com.telmevik.imageselector:showCircle}</code></td><td></td></tr>
           <tr><td><code>{@link #CropImageView_showHandles com.telmevik.imageselector:showHandles}</code></td><td></td></tr>
           <tr><td><code>{@link #CropImageView_showThirds com.telmevik.imageselector:showThirds}</code></td><td></td></tr>
           </table>
           @see #CropImageView_highlightColor
           @see #CropImageView_showCircle
           @see #CropImageView_showHandles
           @see #CropImageView_showThirds
         */
        public static final int[] CropImageView = {
            0x7f0100e3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6
        };
    }
}
