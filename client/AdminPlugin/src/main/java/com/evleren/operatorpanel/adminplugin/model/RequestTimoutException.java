/*
 * A checked exception with no fields or message of its own, which signals only by its type.
 */
package com.evleren.operatorpanel.adminplugin.model;

public class RequestTimoutException extends Exception 
{ 
}
