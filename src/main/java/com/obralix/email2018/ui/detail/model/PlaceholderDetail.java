package com.obralix.email2018.ui.detail.model;

/**
 * Holds no state. MailDetailPresenter keeps it without reading it.
 */
public class PlaceholderDetail {
}
