package com.obtafen.hisicore

/** Marks an Int holding a primary menu kind as SupportWorkModeHelper.casePrimaryMenuNameToVariant numbers them (1 Resolution, 2 Burst, 3 ISO ...). */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class HisiPrimaryMenuMagic

/** Marks an Int holding a work mode kind as SupportWorkModeHelper numbers them (1 normal photo, 8 normal video, 20 time-lapse video ...). */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class HisiWorkModeMagic
