package com.lenovo.powercenter.classicmode.service;

interface IServiceWrapper {
    void destroy();
    int getServicePid();
}
