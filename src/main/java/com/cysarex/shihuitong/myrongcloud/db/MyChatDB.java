/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.cysarex.shihuitong.myrongcloud.db;

public class MyChatDB {

}
