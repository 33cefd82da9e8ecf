package com.google.android.material.textfield;

public interface E_2 {
}
