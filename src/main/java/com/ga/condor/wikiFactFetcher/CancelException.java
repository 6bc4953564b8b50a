/*
 * Checked exception with no message or fields; callers must catch or declare it.
 */
package com.ga.condor.wikiFactFetcher;

public class CancelException extends Exception{
}
