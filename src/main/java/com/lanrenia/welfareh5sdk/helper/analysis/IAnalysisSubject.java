package com.lanrenia.welfareh5sdk.helper.analysis;

/**
 * Subject that is itself an observer, so one call here fans the event out to all subscribers.
 */
public interface IAnalysisSubject extends IBaseAnalysisObserver {

    /**
     * 注册观察者
     *
     * @param iBaseAnalysisObserver 观察者
     */
    void subscribeAnalysis(IBaseAnalysisObserver iBaseAnalysisObserver);

    /**
     * 注销观察者
     *
     * @param iBaseAnalysisObserver 观察者
     */
    void unsubscribeAnalysis(IBaseAnalysisObserver iBaseAnalysisObserver);

}
