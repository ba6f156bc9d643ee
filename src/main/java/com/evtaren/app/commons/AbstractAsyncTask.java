package com.evtaren.app.commons;

import android.os.AsyncTask;

/**
 * execute runs doInBackground off the main thread, then onPostExecute on it.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
