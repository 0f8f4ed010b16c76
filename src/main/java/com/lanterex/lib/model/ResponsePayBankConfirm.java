/*
 * Reply to a bank payment confirmation; it carries only the shared result fields.
 */
package com.lanterex.lib.model;

public class ResponsePayBankConfirm extends DataResponse
{
}
