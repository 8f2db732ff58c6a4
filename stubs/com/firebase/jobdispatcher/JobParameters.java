// A stand-in for firebase-jobdispatcher's JobParameters (the library is not served): what a
// JobService is told about the job it runs.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
