/*
 * Stand-in for the RxPermissions library (no registry here serves it): asks Android for runtime
 * permissions and emits, through the real RxJava 3, whether all of them were granted.
 */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Map;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // With no permissions given, the loop leaves granted true and this stub emits true,
        // whereas RxPermissions rejects an empty request with an IllegalArgumentException.
        if (granted) {
            return Observable.just(true);
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("RxPermissions" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> answers) -> {
                    launcher[0].unregister();
                    result.onNext(!answers.isEmpty() && !answers.containsValue(false));
                    result.onComplete();
                });
        return result.doOnSubscribe(d -> launcher[0].launch(permissions));
    }
}
