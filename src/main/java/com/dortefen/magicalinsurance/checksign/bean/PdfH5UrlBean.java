package com.dortefen.magicalinsurance.checksign.bean;

/**
 * The params of an app-scheme link with module "PDF": the url of the PDF to show.
 */
public class PdfH5UrlBean {
    private String pdfUrl;

    public String getPdfUrl() {
        return pdfUrl;
    }
}
