/*
 * Declares HttpApi, an interface in this package with no members.
 */
package com.zt.mykotlinstudy.http

interface HttpApi
