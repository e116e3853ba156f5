<?php
// Adds the posted user to customers.csv and logs it in.
session_start();
$line = array($_POST['username'], password_hash($_POST['password'], PASSWORD_DEFAULT), $_POST['email']);
file_put_contents('customers.csv', implode(',', $line) . "\n", FILE_APPEND);
$_SESSION['pv_user'] = $_POST['username'];
header('Location: ' . $_SERVER['HTTP_REFERER']);
