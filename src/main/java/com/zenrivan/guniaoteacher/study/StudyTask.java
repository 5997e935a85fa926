package com.zenrivan.guniaoteacher.study;

/**
 * One study task of the task list kept by StudyTaskUtil.
 */
public class StudyTask {
}
