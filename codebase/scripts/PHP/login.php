<?php
// Logs in a user of customers.csv (user name, password hash and e-mail on each line).
session_start();
$back = strtok($_SERVER['HTTP_REFERER'], '?');
foreach (@file('customers.csv', FILE_IGNORE_NEW_LINES) ?: array() as $line) {
    list($user, $hash) = explode(',', $line);
    if ($user == $_POST['username'] && password_verify($_POST['password'], $hash)) {
        $_SESSION['pv_user'] = $user;
        header('Location: ' . $back);
        exit;
    }
}
header('Location: ' . $back . '?denied=1');
