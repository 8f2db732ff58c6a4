/*
 * Empty model with no fields or methods, passed to DetailContactPresenter.
 */
package com.obralix.email2018.ui.detail.contact.model;

public class ContactDetailModel {
}
