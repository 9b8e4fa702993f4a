/*
 * Builds catalog objects by position, and maps a catalog position plus a chosen layout or cover
 * name to a single flat template number. createTemplate picks one of seven concrete classes for
 * indexes 0 to 6. It then passes the result through the shared TemplateConfigLoader, which fills
 * prices and sets whether the template is enabled from the application instance's assets.
 * getTemplateIndex uses the same 0 to 6 catalog numbering and gives each catalog a consecutive
 * block of template numbers.
 */
package com.htc.printstudio.datamodel.template;

import com.htc.printstudio.PrintApplication;

public class TemplateFactory {

    /**
     * Returns the same object as createTemplate, typed as Template.
     */
    public static Template getTemplate(int index){
        return createTemplate(index);
    }

    public static Catalog createTemplate(int index){

        Catalog template = null;

        switch (index){
            case 0:
                template = new BragBookTemplate();
                break;
            case 1:
                template = new PhotoCardTemplate2();
                break;
            case 2:
                template = new AccordionTemplate();
                break;
            case 3:
                template = new PhotoCardTemplate();
                break;
            case 4:
                template = new AccordionTemplate2();
                break;
            case 5:
                template = new MagnetTemplate();
                break;
            case 6:
                template = new PostcardCatalog();
                break;
            // An unknown index leaves template null. applyTemplateInfo then returns null
            // untouched, so the caller gets null.
            default:
                break;
        }

        // The application instance serves both as the loader's first context and as the context
        // for applying the info.
        return TemplateConfigLoader.getInstance(PrintApplication.getInstance()).applyTemplateInfo(PrintApplication.getInstance(), template);
    }


    /**
     * Any unmatched case returns 0, the same number as the first BragBook cover, so an unknown
     * input cannot be told apart from that valid one.
     */
    public static int getTemplateIndex(int catalogIndex, String layoutName, ColorOption colorOption){

        // Blocks are: catalog 0 uses 0–5, 1 uses 6–8, 2 uses 9–10, 3 uses 11–18, 4 uses 19–26, 5
        // uses 27, and 6 uses 28–35. Inserting a new option shifts every later number.
        int templateIndex = 0;

        switch (catalogIndex) {
            case 0: //  BragBook
                // Here a null color option is treated as the Cover1 default. Cases 1 and 2 key on
                // layoutName and ignore colorOption.
                if (colorOption == null || "Cover1".equals(colorOption.getName()) ) {
                    templateIndex = 0;
                } else if ("Cover2".equals(colorOption.getName())) {
                    templateIndex = 1;
                } else if ("Cover3".equals(colorOption.getName())) {
                    templateIndex = 2;
                } else if ("Cover4".equals(colorOption.getName())) {
                    templateIndex = 3;
                } else if ("Cover5".equals(colorOption.getName())) {
                    templateIndex = 4;
                } else if ("Cover6".equals(colorOption.getName())) {
                    templateIndex = 5;
                }
                break;
            case 1: //  PC2
                // The literal is compared first, so a null layoutName just falls through to 0.
                if("Layout1".equals(layoutName)) {
                    templateIndex = 6;
                } else if ("Layout2".equals(layoutName)) {
                    templateIndex = 7;
                } else if ("Layout3".equals(layoutName)) {
                    templateIndex = 8;
                }
                break;
            case 2://  AC
                if("Layout1".equals(layoutName)){
                    templateIndex = 9;
                } else if ("Layout2".equals(layoutName)){
                    templateIndex = 10;
                }
                break;
            case 3://  PC
                // A null option falls through to 0. Otherwise, for example, Cover2 gives 12, and
                // unlisted cover names also give 0.
                if (colorOption == null) {
                } else if ("Cover1".equals(colorOption.getName())) {
                    templateIndex = 11;
                } else if ("Cover2".equals(colorOption.getName())) {
                    templateIndex = 12;
                } else if ("Cover3".equals(colorOption.getName())) {
                    templateIndex = 13;
                } else if ("Cover4".equals(colorOption.getName())) {
                    templateIndex = 14;
                } else if ("Cover5".equals(colorOption.getName())) {
                    templateIndex = 15;
                } else if ("Cover6".equals(colorOption.getName())) {
                    templateIndex = 16;
                } else if ("Cover7".equals(colorOption.getName())) {
                    templateIndex = 17;
                } else if ("Cover8".equals(colorOption.getName())) {
                    templateIndex = 18;
                }
                break;
            case 4://  AC2
                // Same Cover1–Cover8 ladder as case 3, offset to 19–26.
                if (colorOption == null) {
                } else if ("Cover1".equals(colorOption.getName())) {
                    templateIndex = 19;
                } else if ("Cover2".equals(colorOption.getName())) {
                    templateIndex = 20;
                } else if ("Cover3".equals(colorOption.getName())) {
                    templateIndex = 21;
                } else if ("Cover4".equals(colorOption.getName())) {
                    templateIndex = 22;
                } else if ("Cover5".equals(colorOption.getName())) {
                    templateIndex = 23;
                } else if ("Cover6".equals(colorOption.getName())) {
                    templateIndex = 24;
                } else if ("Cover7".equals(colorOption.getName())) {
                    templateIndex = 25;
                } else if ("Cover8".equals(colorOption.getName())) {
                    templateIndex = 26;
                }
                break;
            case 5:
                // Only Layout1 is recognized, and any other layout name yields 0.
                if ("Layout1".equals(layoutName)) {
                    templateIndex = 27;
                }
                break;
            case 6:
                // Cover1–Cover8 map to 28–35. Names are compared exactly and case-sensitively by
                // equals.
                if (colorOption == null) {
                } else if ("Cover1".equals(colorOption.getName())) {
                    templateIndex = 28;
                } else if ("Cover2".equals(colorOption.getName())) {
                    templateIndex = 29;
                } else if ("Cover3".equals(colorOption.getName())) {
                    templateIndex = 30;
                } else if ("Cover4".equals(colorOption.getName())) {
                    templateIndex = 31;
                } else if ("Cover5".equals(colorOption.getName())) {
                    templateIndex = 32;
                } else if ("Cover6".equals(colorOption.getName())) {
                    templateIndex = 33;
                } else if ("Cover7".equals(colorOption.getName())) {
                    templateIndex = 34;
                } else if ("Cover8".equals(colorOption.getName())) {
                    templateIndex = 35;
                }
                break;
            default:
                break;
        }

        return templateIndex;
    }
}
