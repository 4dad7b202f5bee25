package q.rorbin.verticaltablayout;

public final class R {
    public static final class attr {
        public static final int indicator_color = 2130968819;
        public static final int indicator_corners = 2130968820;
        public static final int indicator_gravity = 2130968821;
        public static final int indicator_width = 2130968822;
        public static final int tab_height = 2130969103;
        public static final int tab_margin = 2130969104;
        public static final int tab_mode = 2130969105;

    }

    public static final class color {
        public static final int colorAccent = 2131099697;
        public static final int colorPrimary = 2131099698;
    }

    public static final class id {
        public static final int fill = 2131296497;
        public static final int fixed = 2131296507;
        public static final int left = 2131296637;
        public static final int right = 2131296840;
        public static final int scrollable = 2131296868;
    }

    public static final class layout {
        public static final int item_qtabview = 2131427438;
    }

    public static final class string {
        public static final int app_name = 2131624011;
    }

    public static final class styleable {
        public static final int[] VerticalTabLayout = {2130968819, 2130968820, 2130968821, 2130968822, 2130969103, 2130969104, 2130969105};
        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 1;
        public static final int VerticalTabLayout_indicator_gravity = 2;
        public static final int VerticalTabLayout_indicator_width = 3;
        public static final int VerticalTabLayout_tab_height = 4;
        public static final int VerticalTabLayout_tab_margin = 5;
        public static final int VerticalTabLayout_tab_mode = 6;
    }
}
