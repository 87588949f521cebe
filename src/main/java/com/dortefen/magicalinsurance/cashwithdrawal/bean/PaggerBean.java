package com.dortefen.magicalinsurance.cashwithdrawal.bean;

/**
 * The paging block of the list replies ("pagger"). The pages read none of it: they page by
 * startPage and stop at an empty page.
 */
public class PaggerBean {
}
